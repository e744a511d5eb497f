/*
 * Gift card recipient; email and name are required, message optional.
 */
package com.dravivia.sdk.data.jackson.giftcard.purechestosend

class Recipient(val email: String, val name: String, val message: String?)
