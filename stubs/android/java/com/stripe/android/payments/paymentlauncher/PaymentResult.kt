/*
 * Stand-in of the Stripe Android SDK (com.stripe:stripe-android), a billing service that is not
 * rebuilt here. It has only the members the app calls. Nothing is charged and nothing leaves the
 * machine: a confirmation reports PaymentLauncher.nextResult, which is Canceled unless a test
 * sets it.
 */
package com.stripe.android.payments.paymentlauncher

sealed class PaymentResult {
    object Completed : PaymentResult()

    object Canceled : PaymentResult()

    data class Failed(val throwable: Throwable) : PaymentResult()
}
