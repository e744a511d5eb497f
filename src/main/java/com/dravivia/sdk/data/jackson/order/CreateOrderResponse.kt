/*
 * Reply to creating an order, holding only the new order's id.
 */
package com.dravivia.sdk.data.jackson.order

class CreateOrderResponse(var orderId: String? = null)
