/*
 * End-to-end Robolectric tests of sending a gift card. The flow runs from the launcher to the form
 * and the payment screen, through the card screen, the profile screen or the processing screen
 * where needed, and on to the confirmation. ServerTestBase provides the server, whose state and
 * recorded requests the tests read and change. follow() joins the screens: it waits for the next
 * activity one screen starts, checks its class and builds it from that intent, so each test walks
 * the screens in the order the app opens them. Results from child screens are delivered back with
 * receiveResult, in some cases through a Parcel. Tests vary the payment method preference, the
 * server's user and failures, and the reCAPTCHA and Stripe results to reach each branch.
 */
package com.ce.android.base.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ce.android.base.app.activity.CreditCardPaymentActivity
import com.ce.android.base.app.activity.LauncherActivity
import com.ce.android.base.app.activity.OrderAuthenticationActivity
import com.ce.android.base.app.activity.PaymentProcessingActivity
import com.ce.android.base.app.activity.SendGiftCardConfirmationActivity
import com.ce.android.base.app.activity.SendGiftCardFormActivity
import com.ce.android.base.app.activity.SendGiftCardPayment
import com.ce.android.base.app.util.CustomAlertDialog
import com.dravivia.sdk.ServerTestBase
import com.dravivia.sdk.waitFor
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.network.NetworkClient
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.gms.recaptcha.RecaptchaClient
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sending a gift card through the screens as the app joins them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SendGiftCardFlowTest : ServerTestBase() {

    /**
     * Runs the work posted to the main looper, such as text watcher updates and UI updates after
     * network replies.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    /**
     * Idles after setting the text, so watchers that re-validate the form have run before the
     * caller checks it.
     */
    private fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text).also { idle() }

    /** The next activity [from] started, which must be a [cls], built with that intent. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): Pair<Intent, T> {
        // The start may follow a network reply, so waitFor keeps polling until an activity has
        // been started.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent from the queue, so a later follow sees the
        // activity started after it.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Building with the same intent gives the new screen the extras the previous screen
        // passed.
        return intent to Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** From the launcher, once it has the config and the user's details, to the gift card form. */
    private fun openForm(): SendGiftCardFormActivity {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val button = launcher.requireViewById<Button>(R.id.send_gift_card_button)
        // An enabled button shows the config has arrived; a non-empty greeting shows the user's
        // details have.
        waitFor { button.isEnabled && launcher.text(R.id.greeting_text).isNotEmpty() }
        button.performClick()
        return follow(launcher, SendGiftCardFormActivity::class.java).second
    }

    /** Chooses Custom on the form's amount layout and types [amount]; returns the amount field. */
    private fun chooseCustomAmount(form: Activity, amount: String): EditText {
        val amounts = form.requireViewById<ViewGroup>(R.id.custom_amount_selection)
        // Child 1 of the amount layout is the row of amount buttons, and its last button is
        // Custom.
        val buttons = amounts.getChildAt(1) as ViewGroup
        buttons.getChildAt(buttons.childCount - 1).performClick()
        // Child 2 is the custom amount field; idling lets its watcher check the amount range.
        return (amounts.getChildAt(2) as EditText).apply { setText(amount) }.also { idle() }
    }

    private fun fill(form: Activity) {
        form.type(R.id.from_input_edit_text, "Ada")
        form.type(R.id.to_input_edit_text, "Bo")
        form.type(R.id.recipient_email_input_edit_text, "bo@example.com")
    }

    /** Fills the form and opens the payment screen; it is ready once a card is shown and the reCAPTCHA handle came. */
    private fun openPayment(customAmount: String? = null): SendGiftCardPayment {
        val form = openForm()
        customAmount?.let { chooseCustomAmount(form, it) }
        fill(form)
        // The form must already be valid here; a disabled button would make the click do nothing.
        form.requireViewById<Button>(R.id.payment_button).apply { assertTrue(isEnabled) }.performClick()
        val payment = follow(form, SendGiftCardPayment::class.java).second
        // The layout's pay button starts enabled, so the shown card tells that the saved cards came.
        waitFor { shownCard(payment).isNotEmpty() }
        return payment
    }

    /**
     * The payment screen's pay button, distinct from the form's button with the same id.
     */
    private fun pay(payment: Activity) = payment.requireViewById<Button>(R.id.payment_button).performClick()

    private fun shownCard(payment: Activity) = payment.text(R.id.text_view_activity_send_gift_card_payment)

    /**
     * Exactly one purchase request must have been made; clone() reads the body without draining
     * the recorded buffer.
     */
    private fun purchaseBody(): JsonNode =
        NetworkClient.objectMapper.readTree(requests("giftcard/purchase").single().body.clone().readUtf8())

    private fun openCardScreen(payment: Activity): Pair<Intent, CreditCardPaymentActivity> {
        // Tapping the shown card opens the card screen.
        payment.requireViewById<View>(R.id.payment_layout).performClick()
        return follow(payment, CreditCardPaymentActivity::class.java)
    }

    /** Types a new card, expiring 12/40, on the card screen and taps its pay button. */
    private fun payWithNewCard(cards: Activity, number: String) {
        cards.type(R.id.new_card_number_edit_text, number)
        cards.type(R.id.new_card_expiry_edit_text, "12/40")
        cards.type(R.id.new_card_cvc_edit_text, "123")
        cards.requireViewById<Button>(R.id.new_card_pay_button).performClick()
    }

    /** The card screen's result reaches the payment screen through a Parcel, as it would between processes. */
    private fun handBack(payment: Activity, intent: Intent, cards: Activity) {
        val parcel = Parcel.obtain()
        // The result intent is written out and read back, so extras that do not survive parceling
        // would be lost here just as between processes.
        shadowOf(cards).resultIntent.writeToParcel(parcel, 0)
        // The position is rewound to the start before the intent is read back.
        parcel.setDataPosition(0)
        shadowOf(payment).receiveResult(intent, shadowOf(cards).resultCode, Intent.CREATOR.createFromParcel(parcel))
        // recycle() returns the Parcel to its pool once it has been read.
        parcel.recycle()
    }

    /**
     * Order: amount, recipient email, gift card number.
     */
    private fun confirmationTexts(confirmation: Activity) =
        listOf(R.id.confirmation_amount_text, R.id.confirmation_email_text, R.id.confirmation_card_number_text).map { confirmation.text(it) }

    @Test
    fun sendsAGiftCardFromTheLauncherToTheConfirmation() {
        // A custom amount with cents reaches the purchase exactly, in thousandths.
        val payment = openPayment("32.30")
        // The payment screen repeats the amount and recipient entered on the form.
        assertEquals(listOf("$32.30", "Bo", "bo@example.com"),
            listOf(R.id.amount_value_text_view, R.id.recipient_name_value_text_view, R.id.recipient_email_value_text_view).map { payment.text(it) })
        // The default gift card is left out: the default credit card is shown.
        assertEquals("Everyday ****1111", shownCard(payment))

        // With the saved default card, paying leads straight to the confirmation.
        pay(payment)
        val confirmation = follow(payment, SendGiftCardConfirmationActivity::class.java).second
        // The server issued exactly one gift card, and its number is what the confirmation shows.
        val card = server.state.giftCards.single()
        assertEquals(listOf("Amount: $32.30", "Sent to: bo@example.com", "Card number: $card"), confirmationTexts(confirmation))
        val body = purchaseBody()
        // The amount is sent in thousandths: 32.30 becomes 32300.
        assertEquals(listOf("32300", "Ada", "pt-visa-01", "S100", "bo@example.com", "Bo", "2155550100"),
            listOf(body["amount"], body["senderName"], body["paymentToken"], body["locationId"], body["recipient"]["email"],
                body["recipient"]["name"], body["sender"]["phone"]).map { it.asText() })
        // The purchase carries a reCAPTCHA token taken from the client's handle.
        assertTrue(requests("giftcard/purchase").single().getHeader("g-recaptcha-token")!!.startsWith("stub-recaptcha-key."))
    }

    @Test
    fun aFailedFormRuleKeepsPayDisabledWithItsErrorShown() {
        val form = openForm()
        val pay = form.requireViewById<Button>(R.id.payment_button)
        // A custom amount of 5 is outside the allowed range, so the range error shows at once.
        val customAmount = chooseCustomAmount(form, "5")
        val amountError = form.requireViewById<TextView>(R.id.amount_error_text_view)
        assertEquals(form.getString(R.string.error_amount_range), amountError.text.toString())
        assertTrue(amountError.isShown)

        // Editing the other fields re-checks the form with the chosen amount, not the first selectable one.
        fill(form)
        // All other fields are valid, but the out-of-range amount keeps pay disabled.
        assertFalse(pay.isEnabled)
        // 60 is within range, so pay turns on and the range error hides.
        customAmount.setText("60")
        idle()
        assertTrue(pay.isEnabled)
        assertFalse(amountError.isShown)

        val email = form.requireViewById<EditText>(R.id.recipient_email_input_edit_text)
        // The email is checked when its field loses focus, so focus is moved to another field
        // after typing.
        email.requestFocus()
        form.type(R.id.recipient_email_input_edit_text, "bo@")
        form.requireViewById<EditText>(R.id.from_input_edit_text).requestFocus()
        idle()
        // The invalid email is reported on the field itself, and pay turns off again.
        assertEquals(form.getString(R.string.error_invalid_email), email.error?.toString())
        assertFalse(pay.isEnabled)
    }

    @Test
    fun aCardChosenOnTheCardScreenIsShownAndPays() {
        val payment = openPayment()
        val (intent, cards) = openCardScreen(payment)
        // The payment screen passes its current card to the card screen.
        assertEquals("pt-visa-01", intent.getParcelableExtra("extra_default_card", CreditCard::class.java)!!.paymentToken)
        val list = cards.requireViewById<ViewGroup>(R.id.card_list_layout)
        // The saved cards load asynchronously; three rows means the list is complete.
        waitFor { list.childCount == 3 }
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.single { it.text == "Travel ****4444" }.performClick()
        // Picking a card finishes the card screen with that card as its result.
        assertTrue(cards.isFinishing)
        handBack(payment, intent, cards)
        idle()
        assertEquals("Travel ****4444", shownCard(payment))

        pay(payment)
        follow(payment, SendGiftCardConfirmationActivity::class.java)
        // The purchase uses the card chosen on the card screen, not the default.
        assertEquals("pt-mc-01", purchaseBody()["paymentToken"].asText())
    }

    @Test
    fun aUserWithoutPhoneCompletesTheProfileAndSendsAsThatCustomer() {
        (server.state.user as ObjectNode).remove("phoneNumber")
        val payment = openPayment()
        pay(payment)
        val (intent, profile) = follow(payment, OrderAuthenticationActivity::class.java)
        // The name is prefilled from the user's details; the phone field is empty.
        assertEquals(listOf("Ada", "Lane", ""),
            listOf(R.id.first_name_edit_text, R.id.last_name_edit_text, R.id.phone_edit_text).map { profile.text(it) })
        val continueButton = profile.requireViewById<Button>(R.id.continue_button)
        continueButton.performClick()
        // Continuing without a phone number keeps the profile screen open.
        assertFalse(profile.isFinishing)
        profile.type(R.id.phone_edit_text, "2155550199")
        continueButton.performClick()
        assertTrue(profile.isFinishing)
        // The purchase waits until the profile screen returns.
        assertTrue(requests("giftcard/purchase").isEmpty())

        // Handing the profile result back resumes the payment and sends the purchase.
        shadowOf(payment).receiveResult(intent, shadowOf(profile).resultCode, shadowOf(profile).resultIntent)
        follow(payment, SendGiftCardConfirmationActivity::class.java)
        val sender = purchaseBody()["sender"]
        assertEquals(listOf("ada.lane@example.com", "Ada", "Lane", "2155550199"),
            listOf("email", "firstName", "lastName", "phone").map { sender.path(it).asText() })
    }

    @Test
    fun aRefusedPurchaseShowsTheServersDescription() {
        // The server refuses the purchase with a title and a description.
        server.state.failPath("giftcard/purchase", 400, "Card declined", "The bank declined this card")
        val payment = openPayment()
        pay(payment)
        waitFor { payment.supportFragmentManager.findFragmentByTag("custom_alert_dialog") != null }
        val dialog = (payment.supportFragmentManager.findFragmentByTag("custom_alert_dialog") as CustomAlertDialog).requireDialog()
        idle()
        // The dialog shows the server's description, not its title.
        assertEquals("The bank declined this card", dialog.requireViewById<TextView>(android.R.id.message).text.toString())
        // A refused purchase opens no further screen.
        assertNull(shadowOf(payment).nextStartedActivity)
    }

    @Test
    fun noReCaptchaTokenShowsTheErrorAndClosesTheProgress() {
        val payment = openPayment()
        // Set after the payment screen is ready, so only the token request made when paying fails.
        RecaptchaClient.nextExecuteFailure = IllegalStateException("No token")
        pay(payment)
        waitFor { payment.supportFragmentManager.findFragmentByTag("custom_alert_dialog") != null }
        val alert = (payment.supportFragmentManager.findFragmentByTag("custom_alert_dialog") as CustomAlertDialog).requireDialog()
        // Only the alert is still showing, so the progress dialog was closed.
        assertEquals(listOf(alert), ShadowDialog.getShownDialogs().filter { it.isShowing })
        // With no token, no purchase request is sent.
        assertTrue(requests("giftcard/purchase").isEmpty())
    }

    @Test
    fun stripePaysThroughTheProcessingScreen() {
        // Stripe payments go through the processing screen instead of straight to the
        // confirmation.
        prefs.edit().putString("brand_payment_method", "STRIPE").commit()
        val payment = openPayment()
        pay(payment)
        val (intent, processing) = follow(payment, PaymentProcessingActivity::class.java)
        // The processing screen receives the pending transaction id from the prepared purchase.
        val txId = intent.getStringExtra("order_id")!!
        assertEquals(server.state.pendingGiftCards.keys.single(), txId)
        waitFor { processing.isFinishing }
        // The processing screen finishes with RESULT_OK once the server reports the gift card.
        assertEquals(Activity.RESULT_OK, shadowOf(processing).resultCode)

        shadowOf(payment).receiveResult(intent, shadowOf(processing).resultCode, shadowOf(processing).resultIntent)
        val confirmation = follow(payment, SendGiftCardConfirmationActivity::class.java).second
        // With no custom amount chosen, the amount is the default, $50.00.
        assertEquals(listOf("Amount: $50.00", "Sent to: bo@example.com", "Card number: ${server.state.pendingGiftCards[txId]}"),
            confirmationTexts(confirmation))
        // With Stripe, the purchase request is sent to the prepare path.
        assertTrue(requests("giftcard/purchase").single().path!!.contains("payment/prepare"))
    }

    @Test
    fun aNewCardPaysOnceAfterACardFailingTheCheckIsRefused() {
        val payment = openPayment()
        val (intent, cards) = openCardScreen(payment)
        // A number that fails the card screen's check is refused there and shows an error; the
        // screen stays open.
        payWithNewCard(cards, "4111 1111 1111 1112")
        assertFalse(cards.isFinishing)
        assertTrue(cards.requireViewById<View>(R.id.new_card_error_text_view).isShown)

        // A valid number finishes the card screen with a token for the newly entered card.
        payWithNewCard(cards, "4111 1111 1111 1111")
        assertTrue(cards.isFinishing)
        handBack(payment, intent, cards)
        val confirmation = follow(payment, SendGiftCardConfirmationActivity::class.java).second
        // Exactly one gift card was issued, so the refused card produced no purchase.
        assertEquals("Card number: ${server.state.giftCards.single()}", confirmation.text(R.id.confirmation_card_number_text))
        // One purchase, with the card entry's one-time token, not a saved card's.
        assertFalse(purchaseBody()["paymentToken"].asText().startsWith("pt-"))
    }

    @Test
    fun aNewStripeCardIsConfirmedWithStripeAndPaysOnlyWhenCompleted() {
        prefs.edit().putString("brand_payment_method", "STRIPE").commit()
        val payment = openPayment()
        val (firstIntent, firstCards) = openCardScreen(payment)
        payWithNewCard(firstCards, "4242 4242 4242 4242")
        handBack(payment, firstIntent, firstCards)
        // The Stripe stand-in reports the payment not completed: an error, nothing opened.
        waitFor { payment.supportFragmentManager.findFragmentByTag("custom_alert_dialog") != null }
        assertNull(shadowOf(payment).nextStartedActivity)
        // The first purchase was prepared with the one-time payment marker as its token.
        assertEquals("ONE_TIME_PAYMENT", purchaseBody()["paymentToken"].asText())
        assertTrue(requests("giftcard/purchase").single().path!!.contains("payment/prepare"))

        val (intent, cards) = openCardScreen(payment)
        payWithNewCard(cards, "4242 4242 4242 4242")
        // Set before the second card is handed back, so this payment reports as completed.
        PaymentLauncher.nextResult = PaymentResult.Completed
        handBack(payment, intent, cards)
        // Only a completed Stripe payment leads on to the processing screen.
        val (processingIntent, processing) = follow(payment, PaymentProcessingActivity::class.java)
        val txId = processingIntent.getStringExtra("order_id")!!
        waitFor { processing.isFinishing }
        shadowOf(payment).receiveResult(processingIntent, shadowOf(processing).resultCode, shadowOf(processing).resultIntent)
        val confirmation = follow(payment, SendGiftCardConfirmationActivity::class.java).second
        // The confirmation shows the gift card the server holds for this transaction id.
        assertEquals("Card number: ${server.state.pendingGiftCards[txId]}", confirmation.text(R.id.confirmation_card_number_text))
    }
}
