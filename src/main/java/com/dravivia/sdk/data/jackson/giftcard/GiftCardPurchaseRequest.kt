/*
 * Request type for a gift card purchase; it has no fields.
 */
package com.dravivia.sdk.data.jackson.giftcard

class GiftCardPurchaseRequest
