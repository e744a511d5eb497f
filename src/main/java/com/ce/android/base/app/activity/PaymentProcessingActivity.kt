package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import kotlinx.coroutines.launch

/**
 * Fetches the gift card bought in the transaction "order_id" and hands it back as
 * "extra_payment_response".
 */
class PaymentProcessingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        loadGiftCard()
    }

    private fun loadGiftCard() {
        showCustomProgressDialog(getString(R.string.prog_title_topup_gift_card))
        lifecycleScope.launch {
            val result = runCatching {
                DraviviaAplication.getDraviviaAplicationInstance().apiService
                    .getGiftCard(intent.getStringExtra("order_id")!!)
            }
            closeCustomProgressDialog()
            result.onSuccess {
                setResult(RESULT_OK, Intent().putExtra("extra_payment_response", it))
                finish()
            }.onFailure {
                setResult(RESULT_CANCELED)
                // Retry fetches again; Cancel, back or an outside tap leaves the screen.
                CommonUtils.displayAlertDialog(
                    supportFragmentManager,
                    { event, _ -> if (event == CustomAlertDialog.ButtonEvent.RETRY) loadGiftCard() else finish() },
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                    null
                )
            }
        }
    }
}
