/*
 * One past order in the history list: its order id and store id.
 */
package com.dravivia.sdk.data.jackson.order

class OrderHistoryItem(var orderId: String? = null, var storeId: String? = null)
