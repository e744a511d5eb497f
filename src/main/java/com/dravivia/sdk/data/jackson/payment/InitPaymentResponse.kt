package com.dravivia.sdk.data.jackson.payment

/** attributes holds hostedPaymentPageHtml, hostedPaymentUrl or clientSecret, by processor. */
class InitPaymentResponse(var attributes: Map<String, String>? = null)
