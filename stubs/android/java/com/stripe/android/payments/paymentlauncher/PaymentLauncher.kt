/*
 * Stand-in of the Stripe Android SDK (com.stripe:stripe-android), a billing service that is not
 * rebuilt here. It has only the members the app calls. Nothing is charged and nothing leaves the
 * machine: a confirmation reports PaymentLauncher.nextResult, which is Canceled unless a test
 * sets it.
 */
package com.stripe.android.payments.paymentlauncher

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import com.stripe.android.model.ConfirmPaymentIntentParams

interface PaymentLauncher {

    fun confirm(params: ConfirmPaymentIntentParams)

    companion object {
        /**
         * The result the next confirm() reports. Only tests set it; it goes back to Canceled once
         * it has been reported.
         */
        var nextResult: PaymentResult = PaymentResult.Canceled

        fun create(
            activity: ComponentActivity,
            publishableKey: String,
            stripeAccountId: String? = null,
            callback: (PaymentResult) -> Unit
        ): PaymentLauncher = StandInPaymentLauncher(callback)
    }
}

/**
 * Reports the result to the callback on the main thread, as the real launcher does.
 */
private class StandInPaymentLauncher(
    private val callback: (PaymentResult) -> Unit
) : PaymentLauncher {

    override fun confirm(params: ConfirmPaymentIntentParams) {
        val result = PaymentLauncher.nextResult
        PaymentLauncher.nextResult = PaymentResult.Canceled
        Handler(Looper.getMainLooper()).post { callback(result) }
    }
}
