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
 * The card details for a one-time payment, handed between screens as a Parcelable extra.
 */
class PaymentMethodCreateParams private constructor(private val card: Card) : Parcelable {

    /** The card as typed: number, expiry month (1-12) and four-digit year, CVC. */
    class Card(val number: String, val expiryMonth: Int, val expiryYear: Int, val cvc: String)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(card.number)
        dest.writeInt(card.expiryMonth)
        dest.writeInt(card.expiryYear)
        dest.writeString(card.cvc)
    }

    companion object {
        fun create(card: Card): PaymentMethodCreateParams = PaymentMethodCreateParams(card)

        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethodCreateParams> =
            object : Parcelable.Creator<PaymentMethodCreateParams> {
                override fun createFromParcel(source: Parcel): PaymentMethodCreateParams =
                    PaymentMethodCreateParams(Card(source.readString()!!, source.readInt(), source.readInt(), source.readString()!!))

                override fun newArray(size: Int): Array<PaymentMethodCreateParams?> =
                    arrayOfNulls(size)
            }
    }
}
