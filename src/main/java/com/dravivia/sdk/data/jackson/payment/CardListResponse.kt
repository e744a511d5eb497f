/*
 * Saved payment instruments as a mutable list, null until set.
 */
package com.dravivia.sdk.data.jackson.payment

class CardListResponse(var paymentInstruments: MutableList<CreditCard>? = null)
