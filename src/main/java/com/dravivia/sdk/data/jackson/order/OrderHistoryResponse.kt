/*
 * A page of order history entries together with its paging numbers.
 */
package com.dravivia.sdk.data.jackson.order

import com.dravivia.sdk.data.jackson.Paging

class OrderHistoryResponse(var orders: List<OrderHistoryItem>? = null, var paging: Paging? = null)
