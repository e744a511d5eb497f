package com.dravivia.sdk.data.jackson.payment

/** attributes holds draviviaTxId and clientSecret. */
class GiftCardPreparePaymentResponse(var attributes: Map<String, String>? = null)
