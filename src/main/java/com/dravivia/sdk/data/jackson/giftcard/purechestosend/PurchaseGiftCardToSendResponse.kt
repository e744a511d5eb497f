/*
 * Reply to buying a gift card to send: card identifier and amount.
 */
package com.dravivia.sdk.data.jackson.giftcard.purechestosend

class PurchaseGiftCardToSendResponse(var cardIdentifier: String? = null, var amount: Int = 0)
