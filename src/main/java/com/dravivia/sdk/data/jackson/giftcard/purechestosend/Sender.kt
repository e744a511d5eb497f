/*
 * Gift card sender; every field, even email, may be null.
 */
package com.dravivia.sdk.data.jackson.giftcard.purechestosend

class Sender(val email: String?, val firstName: String?, val lastName: String?, val phone: String?)
