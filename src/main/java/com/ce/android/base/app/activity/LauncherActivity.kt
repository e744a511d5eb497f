package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.LoyaltyBadgesFragment
import com.ce.android.base.app.fragment.OrderOptionSelectionBottomSheet
import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.ViewModelUtils
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import kotlinx.coroutines.launch

/**
 * The home screen: it loads the app config and the user's details, and leads to the gift card,
 * loyalty badges and order type screens.
 */
class LauncherActivity : BaseActivity() {

    private val app: DraviviaAplication
        get() = DraviviaAplication.getDraviviaAplicationInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        val greetingText = findViewById<TextView>(R.id.greeting_text)
        val orderTypeText = findViewById<TextView>(R.id.order_type_text)
        val sendGiftCardButton = findViewById<Button>(R.id.send_gift_card_button)

        // The gift card screens read the app config, so their button (disabled in the layout)
        // waits for it.
        lifecycleScope.launch {
            runCatching { app.apiService.getWebAppConfig(app.getClientID()) }
                .onSuccess {
                    app.appConfigs = it
                    sendGiftCardButton.isEnabled = true
                }
                .onFailure {
                    CommonUtils.displayAlertDialog(
                        supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null
                    )
                }
        }

        val viewModel = ViewModelUtils.viewModel(
            this,
            OrderTypeSelectionViewModel::class.java,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    OrderTypeSelectionViewModel(app.apiService, app.databaseHelper) as T
            })
        viewModel.userDetailsLiveData.observe(this) {
            when (it) {
                is Either.Left -> {
                    app.simpleCacheManager.put("user_details_cache", it.value)
                    greetingText.text = getString(R.string.launcher_greeting, it.value.firstName.orEmpty())
                }
                is Either.Right -> {
                    greetingText.text = it.value.getErrorDescription(this) ?: it.value.getErrorMessage()
                }
            }
        }
        viewModel.getUserDetails()

        sendGiftCardButton.setOnClickListener {
            startActivity(Intent(this, SendGiftCardFormActivity::class.java))
        }
        findViewById<Button>(R.id.loyalty_badges_button).setOnClickListener {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, LoyaltyBadgesFragment())
                .addToBackStack(null)
                .commit()
        }
        findViewById<Button>(R.id.order_button).setOnClickListener {
            OrderOptionSelectionBottomSheet(object : OrderOptionSelectionBottomSheet.OrderOptionActionListener {
                override fun onOrderOptionClicked(orderOptionType: OrderOptionSelectionBottomSheet.OrderOptionType) {
                    val isPickup = orderOptionType == OrderOptionSelectionBottomSheet.OrderOptionType.PICKUP
                    OrderManager.getOrderManagerInstance().orderType = if (isPickup) {
                        OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
                    } else {
                        OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                    }
                    orderTypeText.text = getString(
                        R.string.launcher_order_type,
                        getString(if (isPickup) R.string.order_option_pickup else R.string.order_option_delivery)
                    )
                }
            }).show(supportFragmentManager, OrderOptionSelectionBottomSheet.TAG)
        }
    }
}
