/*
 * An item id with a quantity that defaults to one.
 */
package com.dravivia.sdk.data.jackson.order

class OrderItem(var itemId: String? = null, var quantity: Int = 1)
