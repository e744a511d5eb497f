/*
 * Body carrying the list of items to add to an order.
 */
package com.dravivia.sdk.data.jackson.order

class AddOrderItemRequest(var items: List<OrderItem>? = null)
