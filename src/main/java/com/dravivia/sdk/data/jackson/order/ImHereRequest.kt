/*
 * Request with a user id, empty by default, and an optional order id.
 */
package com.dravivia.sdk.data.jackson.order

class ImHereRequest(var userId: String = "", var orderId: String? = null)
