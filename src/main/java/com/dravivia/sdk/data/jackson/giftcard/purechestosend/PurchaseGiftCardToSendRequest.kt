package com.dravivia.sdk.data.jackson.giftcard.purechestosend

/** amount is in thousandths of a dollar (25000 = $25.00). */
class PurchaseGiftCardToSendRequest(
    val amount: Int,
    val senderName: String,
    val anonymous: Boolean,
    val locationId: String,
    val paymentToken: String?,
    val recipient: Recipient,
    val sender: Sender
)
