package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.repositories.SendGiftCardPaymentRepository
import com.dravivia.sdk.utility.Either
import kotlinx.coroutines.launch

/**
 * Lists the saved cards; a tap hands that card back. Back hands back the card it was given and
 * whether any cards were listed.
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
