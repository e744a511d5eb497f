package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.brand.IBrandProperties
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.repositories.SendGiftCardPaymentRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.stubs.cardentry.OneTimeCardTokenizer
import com.stripe.android.model.PaymentMethodCreateParams
import kotlinx.coroutines.launch

/**
 * Lists the saved cards; a tap hands that card back. Below them a new card can pay once, unsaved.
 * Back hands back the card it was given and whether any cards were listed.
 */
class CreditCardPaymentActivity : BaseActivity() {

    private var isCardsAvailable = false

    @Suppress("DEPRECATION")
    private val defaultCreditCard: CreditCard? by lazy {
        intent.getParcelableExtra<CreditCard>("extra_default_card")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_card_payment)
        val cardListLayout = findViewById<LinearLayout>(R.id.card_list_layout)
        val repository =
            SendGiftCardPaymentRepository(DraviviaAplication.getDraviviaAplicationInstance().apiService)
        repository.creditCardListLiveData.observe(this) {
            when (it) {
                is Either.Left -> {
                    val cards = it.value.paymentInstruments.orEmpty()
                    isCardsAvailable = cards.isNotEmpty()
                    cardListLayout.removeAllViews()
                    for (card in cards) {
                        cardListLayout.addView(cardRow(card))
                    }
                }
                is Either.Right -> CommonUtils.displayAlertDialog(
                    supportFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                    null
                )
            }
        }
        lifecycleScope.launch { repository.getCreditCardList() }
        findViewById<Button>(R.id.new_card_pay_button).setOnClickListener { payWithNewCard() }
    }

    /**
     * Hands the new card back in the extras SendGiftCardPayment reads for the brand's payment
     * method (extra_payment_method): Stripe gets the card's create params, the other processors a
     * one-time token from their card entry. A card that is refused stays here with an error.
     */
    private fun payWithNewCard() {
        val number = findViewById<EditText>(R.id.new_card_number_edit_text).text.toString()
        val cvc = findViewById<EditText>(R.id.new_card_cvc_edit_text).text.toString()
        // "MM/YY": the month and the year's last two digits.
        val expiry = findViewById<EditText>(R.id.new_card_expiry_edit_text).text.toString()
            .split('/').mapNotNull { it.trim().toIntOrNull() }
        val paymentMethod = intent.getStringExtra("extra_payment_method")
        val result = Intent()
        // The refusal shows until a card is handed back, when this screen finishes.
        findViewById<TextView>(R.id.new_card_error_text_view).visibility = View.VISIBLE
        if (expiry.size != 2) return
        val (month, year) = expiry[0] to 2000 + expiry[1] % 100
        if (paymentMethod == IBrandProperties.PaymentMethod.STRIPE.name) {
            result.putExtra("extra_is_auto_pay", true).putExtra("payment_method_create_param",
                PaymentMethodCreateParams.create(PaymentMethodCreateParams.Card(number, month, year, cvc)))
        } else {
            val token = OneTimeCardTokenizer.tokenize(number, month, year, cvc) ?: return
            if (paymentMethod == IBrandProperties.PaymentMethod.SPREEDLY.name) {
                result.putExtra("extra_is_save_card", false)
            } else {
                result.putExtra("extra_is_auto_pay", true)
            }
            result.putExtra("extra_order_card_token", token)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * "Work ****1234", or the credit-card text in place of a missing nickname.
     */
    private fun cardRow(card: CreditCard): TextView {
        val padding = (16 * resources.displayMetrics.density).toInt()
        return TextView(this).apply {
            val name = if (CommonUtils.isStringEmpty(card.nickname)) getString(R.string.credit_card) else card.nickname
            text = name + " ****" + card.lastFour
            textSize = 16f
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                setResult(RESULT_OK, Intent().putExtra("extra_default_card", card))
                finish()
            }
        }
    }

    override fun onBackPressed() {
        setResult(
            RESULT_CANCELED,
            Intent()
                .putExtra("extra_is_cards_available", isCardsAvailable)
                .putExtra("extra_default_card", defaultCreditCard)
        )
        finish()
    }
}
