/*
 * Stand-in of the payment processors' card entry (Spreedly, Square, Clover), billing services that
 * are not rebuilt here. It turns the card fields into a one-time token locally and sends nothing
 * anywhere; the stand-in API server redeems each token once, as the brand's server would with the
 * processor.
 */
package com.dravivia.stubs.cardentry

import java.time.YearMonth
import java.util.UUID

object OneTimeCardTokenizer {

    private val issued = HashSet<String>()

    /**
     * A one-time token for the card, or null when the processor refuses it: a number failing the
     * Luhn check, an expiry in the past or a CVC that is not 3 or 4 digits.
     */
    @Synchronized
    fun tokenize(number: String, expiryMonth: Int, expiryYear: Int, cvc: String): String? {
        val digits = number.filter { it != ' ' }
        if (!passesLuhn(digits) || expiryMonth !in 1..12 || YearMonth.of(expiryYear, expiryMonth) < YearMonth.now()
            || !cvc.matches(Regex("\\d{3,4}"))) return null
        return "ot-${UUID.randomUUID()}".also { issued.add(it) }
    }

    /** True once for a token this card entry issued; the token is then used up. */
    @Synchronized
    fun redeem(token: String?): Boolean = token != null && issued.remove(token)

    /** From the right, every second digit is doubled (less 9 past 9); the sum must end in 0. */
    private fun passesLuhn(digits: String): Boolean =
        digits.length in 12..19 && digits.all { it in '0'..'9' } && digits.reversed().withIndex().sumOf { (i, c) ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        } % 10 == 0
}
