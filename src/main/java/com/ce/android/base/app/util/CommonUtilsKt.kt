package com.ce.android.base.app.util

import com.ce.android.base.app.R
import java.util.Locale

/**
 * Helpers for the Kotlin screens, beside the Java CommonUtils.
 */
object CommonUtilsKt {

    /**
     * Home and order-type button labels are upper-cased when the brand upper-cases its titles.
     */
    @JvmStatic
    fun getHomeButtonTextCase(text: String): String {
        return if (CommonUtils.isUpperCaseTitlesEnabled()) {
            text.uppercase(Locale.getDefault())
        } else {
            text
        }
    }

    /**
     * The picture of a card network, chosen by the card type name ignoring case, spaces,
     * hyphens and underscores ("VISA", "MasterCard", "american_express"). Unknown types get the
     * default card picture.
     */
    @JvmStatic
    fun getCreditCardImage(cardType: String): Int {
        return when (cardType.lowercase(Locale.ROOT).replace(Regex("[\\s_-]"), "")) {
            "visa" -> R.drawable.ic_card_visa
            "mastercard", "master" -> R.drawable.ic_card_mastercard
            "amex", "americanexpress" -> R.drawable.ic_card_amex
            "discover" -> R.drawable.ic_card_discover
            else -> R.drawable.ic_card_default
        }
    }
}
