package com.dravivia.sdk.data.jackson.payment

/** attributes carries CLIENT_ID, and for Stripe also USER_ID and mode; orderId is null for a gift card. */
class InitPaymentRequest(
    val attributes: HashMap<String, String>,
    val merchantId: String,
    val locationId: String,
    val orderId: String?
)
