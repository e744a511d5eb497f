/*
 * Reply after adding items: the order id and an item count.
 */
package com.dravivia.sdk.data.jackson.order

class AddOrderItemResponse(var orderId: String? = null, var itemCount: Int = 0)
