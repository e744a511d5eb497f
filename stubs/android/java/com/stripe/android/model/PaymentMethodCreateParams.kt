/*
 * Stand-in of the Stripe Android SDK (com.stripe:stripe-android), a billing service that is not
 * rebuilt here. It has only the members the app calls. Nothing is charged and nothing leaves the
 * machine: a confirmation reports PaymentLauncher.nextResult, which is Canceled unless a test
 * sets it.
 */
package com.stripe.android.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The card details for a one-time payment, handed between screens as a Parcelable extra. The
 * stand-in carries no card data.
 */
class PaymentMethodCreateParams() : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethodCreateParams> =
            object : Parcelable.Creator<PaymentMethodCreateParams> {
                override fun createFromParcel(source: Parcel): PaymentMethodCreateParams =
                    PaymentMethodCreateParams()

                override fun newArray(size: Int): Array<PaymentMethodCreateParams?> =
                    arrayOfNulls(size)
            }
    }
}
