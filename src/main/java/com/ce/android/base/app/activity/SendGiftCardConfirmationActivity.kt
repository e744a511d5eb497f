package com.ce.android.base.app.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.ce.android.base.app.R

/**
 * Shows the sent gift card's amount, recipient email and card number.
 */
class SendGiftCardConfirmationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_gift_card_confirmation)
        findViewById<TextView>(R.id.confirmation_amount_text).text = getString(
            R.string.gift_card_confirmation_amount, intent.getStringExtra(SendGiftCardPayment.amountExtra).orEmpty()
        )
        findViewById<TextView>(R.id.confirmation_email_text).text = getString(
            R.string.gift_card_confirmation_email, intent.getStringExtra(SendGiftCardPayment.emailExtra).orEmpty()
        )
        findViewById<TextView>(R.id.confirmation_card_number_text).text = getString(
            R.string.gift_card_confirmation_card_number, intent.getStringExtra(SendGiftCardPayment.cardNumberExtra).orEmpty()
        )
        findViewById<Button>(R.id.done_button).setOnClickListener { finish() }
    }
}
