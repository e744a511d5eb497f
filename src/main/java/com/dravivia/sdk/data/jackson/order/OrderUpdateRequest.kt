/*
 * List of patch operations to apply to an order; empty by default.
 */
package com.dravivia.sdk.data.jackson.order

class OrderUpdateRequest(var orderUpdateItems: List<OrderUpdateItem> = emptyList())
