/*
 * Stand-in of the Stripe Android SDK (com.stripe:stripe-android), a billing service that is not
 * rebuilt here. It has only the members the app calls. Nothing is charged and nothing leaves the
 * machine: a confirmation reports PaymentLauncher.nextResult, which is Canceled unless a test
 * sets it.
 */
package com.stripe.android.model

/**
 * What confirming a payment intent needs: the card to pay with and the intent's client secret.
 */
class ConfirmPaymentIntentParams private constructor(
    val paymentMethodCreateParams: PaymentMethodCreateParams,
    val clientSecret: String
) {
    companion object {
        fun createWithPaymentMethodCreateParams(
            paymentMethodCreateParams: PaymentMethodCreateParams,
            clientSecret: String
        ): ConfirmPaymentIntentParams =
            ConfirmPaymentIntentParams(paymentMethodCreateParams, clientSecret)
    }
}
