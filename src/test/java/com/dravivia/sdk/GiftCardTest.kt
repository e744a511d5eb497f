/*
 * Runs the gift-card payment and form view models against the test server. The payment view model
 * loads saved cards and initialises the order as soon as it is built, so next() without an action
 * reads those first results. Card and Stripe payments then post to separate LiveData. The form
 * view model checks single fields, posting one field error per call, and checks the whole form,
 * posting a Boolean.
 */
package com.dravivia.sdk

import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Recipient
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Sender
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.viewmodels.SendGiftCardFormViewModel
import com.dravivia.sdk.viewmodels.SendGiftCardPaymentViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GiftCardTest : ServerTestBase() {

    /**
     * Built fresh in each test after the server is configured, because creating it already starts
     * requests.
     */
    private fun paymentViewModel() =
        SendGiftCardPaymentViewModel(service, InitPaymentRequest(hashMapOf("CLIENT_ID" to "dravivia-demo"), "M-POOL-1", "S100", null))

    /**
     * Only the amount and the payment token vary between cases.
     */
    private fun purchase(amount: Int, paymentToken: String = "pt-visa-01") = PurchaseGiftCardToSendRequest(amount, "Ada", false, "S100", paymentToken,
        Recipient("bo@example.com", "Bo", "Happy birthday"), Sender("ada.lane@example.com", "Ada", "Lane", "2155550100"))

    @Test
    fun savedCardsAndOrderInitialisationOnCreationThenPayments() {
        val vm = paymentViewModel()
        val cards = vm.creditCardListLiveData.next().left().paymentInstruments!!
        assertEquals(listOf("GIFT_CARD", "VISA", "MASTERCARD"), cards.map { it.cardType })
        assertEquals(listOf(true, true, false), cards.map { it.isDefault })
        val attributes = vm.initializeOrderLiveData.next().left().attributes!!
        assertTrue(attributes["hostedPaymentPageHtml"]!!.contains("M-POOL-1"))
        assertTrue(attributes.getValue("clientSecret").isNotEmpty())

        // Each payment waits for the next value posted after the call, not for one left over from
        // an earlier payment.
        val card = vm.paymentStatusLiveData.next { vm.performGiftCardPayment("captcha", purchase(25_000)) }.left()
        assertEquals(25_000, card.amount)
        assertTrue(card.cardIdentifier!!.isNotEmpty())
        // The server rejects 5_000 on its range check while 25_000 and 50_000 pass; the
        // description is read through the Android context.
        val tooSmall = vm.paymentStatusLiveData.next { vm.performGiftCardPayment("captcha", purchase(5_000)) }.right()
        assertEquals("Amount out of range", tooSmall.getErrorMessage())
        assertEquals("The amount must be between 10 and 500", tooSmall.getErrorDescription(context))
        assertEquals("Unknown payment method", vm.paymentStatusLiveData.next { vm.performGiftCardPayment("captcha", purchase(25_000, "pt-none")) }.right().getErrorMessage())

        val stripe = vm.stripePaymentStatusLiveData.next { vm.performStripeGiftCardPayment("captcha", purchase(50_000)) }.left().attributes!!
        assertTrue(stripe.getValue("draviviaTxId").isNotEmpty())
        // single() also requires that exactly one request to this path was recorded during the
        // test.
        assertEquals("captcha", requests("payment/prepare").single().getHeader("g-recaptcha-token"))
    }

    @Test
    fun savedCardsErrorCarriesTheServerMessage() {
        // Set up before the view model exists, since the card list is requested when it is
        // created.
        server.state.failPath("paymentinstruments", 500, "Card vault down", "Cards can't be read now")
        val error = paymentViewModel().creditCardListLiveData.next().right()
        assertEquals("Card vault down", error.getErrorMessage())
        assertEquals("Cards can't be read now", error.getErrorDescription(context))
    }

    @Test
    fun formRulesSetAndClearEachFieldError() {
        val vm = SendGiftCardFormViewModel()
        // Each validation posts a map with one entry; a null value there means that field's error
        // is cleared.
        fun error(action: () -> Unit) = vm.operationErrorLiveData.nextEvent(action).fieldErrors.entries.single().toPair()
        // Non-numeric text gives the invalid error, values outside 10..500 give the range error,
        // and 50 clears it.
        assertEquals("amount" to "error_amount_invalid", error { vm.amountValidation("abc", "10", "500") })
        assertEquals("amount" to "error_amount_range", error { vm.amountValidation("5", "10", "500") })
        assertEquals("amount" to "error_amount_range", error { vm.amountValidation("501", "10", "500") })
        assertEquals("amount" to null, error { vm.amountValidation("50", "10", "500") })
        assertEquals("sender" to "error_required_field", error { vm.senderValidation(" ") })
        assertEquals("sender" to null, error { vm.senderValidation("Ada") })
        assertEquals("receiver" to "error_required_field", error { vm.recipientValidation("") })
        assertEquals("receiver" to null, error { vm.recipientValidation("Bo") })
        assertEquals("emailFiled" to "error_required_field", error { vm.emailValidation("") })
        // A non-empty address of the wrong form gets its own error, distinct from the
        // required-field one.
        assertEquals("emailFiled" to "error_invalid_email", error { vm.emailValidation("bo@") })
        assertEquals("emailFiled" to null, error { vm.emailValidation("bo@example.com") })

        // The whole form passes only when every field passes; an empty receiver or a malformed
        // email each fail it.
        assertTrue(vm.fullFormValidationStatusLiveData.next { vm.validateForm("50", "10", "500", "Ada", "Bo", "bo@example.com") })
        assertFalse(vm.fullFormValidationStatusLiveData.next { vm.validateForm("50", "10", "500", "Ada", "", "bo@example.com") })
        assertFalse(vm.fullFormValidationStatusLiveData.next { vm.validateForm("50", "10", "500", "Ada", "Bo", "bo") })
    }
}
