/*
 * Reply with a status and a message, both null until set.
 */
package com.dravivia.sdk.data.jackson.order

class ImHereResponse(var status: String? = null, var message: String? = null)
