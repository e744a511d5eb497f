/*
 * Collects a gift card's sender, recipient, recipient email, message and amount, and sends them to
 * SendGiftCardPayment. onCreate builds the view binding, creates the view model and then wires
 * observers and listeners. Amount picks, text edits and focus loss each pass the current field
 * values to the view model. Its two LiveData streams come back here: one marks fields in error,
 * the other turns the payment button on or off. The chosen amount is kept in thousandths and
 * turned back into a decimal string whenever a text edit re-checks the form.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivitySendGiftCardBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAmountSelectionLayout
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.afterTextChanged
import com.dravivia.sdk.viewmodels.SendGiftCardFormViewModel

/**
 * Holds the form state for one screen; the view model does every validation rule and this class
 * only forwards values and shows results.
 */
class SendGiftCardFormActivity : BaseActivity() {
    private lateinit var viewModel: SendGiftCardFormViewModel
    private lateinit var viewBinding: ActivitySendGiftCardBinding
    /**
     * Both limits come from the app config and stay null when it has none; they are passed to the
     * view model unchanged.
     */
    private var minAmount: String? = null
    private var maxAmount: String? = null
    /**
     * Amount in thousandths, so 25 is stored as 25000; it stays 0 until the amount listener
     * reports a pick.
     */
    private var selectedAmount: Int = 0
    /**
     * Declared nullable but always set to a non-null list in initialization, which is what the
     * later !! calls rely on.
     */
    private var selectableAmount: List<String>? = emptyList()

    /**
     * setTheme runs before super.onCreate so the theme is in place when the layout is inflated.
     * initialization must come before the observe and listener calls, because they read the
     * lateinit viewModel and would throw if it were unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySendGiftCardBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        initialization()
        observeOperationError()
        observeFullFormValidation()
        senderChangeListener()
        receiverChangeListener()
        emailChangeListener()
        senderFocusChangeListener()
        receiverFocusChangeListener()
        emailFocusChangeListener()
        onClickPaymentButton()
    }

    /**
     * Hides the platform action bar and styles the title inside the layout's own action bar; its
     * back button just finishes the activity.
     */
    private fun initActionBar() {
        supportActionBar?.hide()
        viewBinding.actionBarLayout.actionBarTitle.also {
            CommonUtils.setTextViewStyle(
                applicationContext,
                viewBinding.actionBarLayout.actionBarTitle,
                TextViewUtils.TextViewTypes.ACTION_BAR
            )
            it.setText(R.string.send_gift_card_toolbar_title)
        }
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.setAllCaps(true)
        }
        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener { finish() }
    }

    private fun initialization() {
        // The factory ignores modelClass and always builds a new SendGiftCardFormViewModel with no
        // arguments, so the unchecked cast holds only when that class is requested.
        viewModel = ViewModelUtils.viewModel(
            this,
            SendGiftCardFormViewModel::class.java,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SendGiftCardFormViewModel() as T
                }
            }
        )
        viewBinding.apply {
            CommonUtils.setTextViewStyle(
                this@SendGiftCardFormActivity,
                viewBinding.titleTextView,
                TextViewUtils.TextViewTypes.TITLE
            )
            CommonUtils.setTextViewStyle(
                this@SendGiftCardFormActivity,
                viewBinding.infoTextView,
                TextViewUtils.TextViewTypes.SHORT_DESCRIPTION
            )
            CommonUtils.setTextInputLayoutStyle(
                this@SendGiftCardFormActivity,
                viewBinding.fromInputLayout,
                TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
            )
            CommonUtils.setTextViewStyle(
                this@SendGiftCardFormActivity,
                viewBinding.fromInputEditText,
                TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT
            )
            CommonUtils.setTextInputLayoutStyle(
                this@SendGiftCardFormActivity,
                viewBinding.toInputLayout,
                TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
            )
            CommonUtils.setTextViewStyle(
                this@SendGiftCardFormActivity,
                viewBinding.toInputEditText,
                TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT
            )
            CommonUtils.setTextInputLayoutStyle(
                this@SendGiftCardFormActivity,
                viewBinding.recipientEmailInputLayout,
                TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
            )
            CommonUtils.setTextViewStyle(
                this@SendGiftCardFormActivity,
                viewBinding.recipientEmailInputEditText,
                TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT
            )
            CommonUtils.setTextInputLayoutStyle(
                this@SendGiftCardFormActivity,
                viewBinding.messageInputLayout,
                TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
            )
            CommonUtils.setTextViewStyle(
                this@SendGiftCardFormActivity,
                viewBinding.messageInputEditText,
                TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT
            )

            CommonUtils.setTextViewStyle(
                this@SendGiftCardFormActivity,
                viewBinding.paymentButton,
                TextViewUtils.TextViewTypes.BUTTON
            )

            // The app config and its giftCard section may both be null, in which case the default
            // list is used and both limits stay null.
            val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()
            // Fall back to fixed amounts when the app config provides none
            selectableAmount = appConfigs?.giftCard?.selectableAmount ?: listOf("25", "50", "75", "100")
            minAmount = appConfigs?.giftCard?.minAmount
            maxAmount = appConfigs?.giftCard?.maxAmount

            // The first check uses the first selectable amount and the current field text, so the
            // button starts in the right state; an empty configured list makes the [0] index
            // throw.
            viewModel.validateForm(
                selectableAmount!![0],minAmount,maxAmount,fromInputEditText.text.toString(),
                toInputEditText.text.toString(),recipientEmailInputEditText.text.toString()
            )

            customAmountSelection.setData(
                this@SendGiftCardFormActivity,
                "",
                getString(R.string.custom_tip),
                selectableAmount!!,
                true, 1,
                null,
                listener = object : CustomAmountSelectionLayout.CustomAmountSelectionListener {
                    // Runs on each amount pick: amountValidation drives the amount error text,
                    // validateForm drives the button state, and only after both is the amount
                    // stored, so a non-numeric string still gets validated before the conversion
                    // throws.
                    override fun selectedAmount(amount: String, isDefaultValue: Boolean) {
                        viewModel.amountValidation(amount,minAmount, maxAmount)
                        viewModel.validateForm(
                            amount,minAmount, maxAmount,fromInputEditText.text.toString(),
                            toInputEditText.text.toString(), recipientEmailInputEditText.text.toString()
                        )
                        // The amount is stored in thousandths, for example "25" becomes 25000 and
                        // "12.5" becomes 12500, worked out in decimal so "32.30" is exactly 32300.
                        // Digits past the thousandths are truncated by toInt, and a non-numeric
                        // string throws here.
                        selectedAmount = amount.toBigDecimal().movePointRight(3).toInt()
                    }
                })
        }
    }

    /**
     * The button can only be pressed while the full-form status is true. The amount goes as an Int
     * in thousandths, for example 32300 for 32.30, and the other four extras are the raw text of
     * their fields, which may be empty.
     */
    private fun onClickPaymentButton() {
        viewBinding.apply {
            paymentButton.setOnClickListener() {
                val intent = Intent(this@SendGiftCardFormActivity, SendGiftCardPayment::class.java)
                intent.apply {
                    putExtra(amountExtra, selectedAmount)
                    putExtra(senderExtra, fromInputEditText.text.toString())
                    putExtra(receiverExtra, toInputEditText.text.toString())
                    putExtra(emailExtra, recipientEmailInputEditText.text.toString())
                    putExtra(messageExtra, messageInputEditText.text.toString())
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Checks the sender only when the field loses focus, so its error appears when the user leaves
     * the field rather than on each keystroke; the receiver and email listeners below work the
     * same way.
     */
    private fun senderFocusChangeListener() {
        viewBinding.fromInputEditText.setOnFocusChangeListener(
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    viewModel.senderValidation(viewBinding.fromInputEditText.text.toString())
                }
            }
        )
    }

    private fun receiverFocusChangeListener() {
        viewBinding.toInputEditText.setOnFocusChangeListener(
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    viewModel.recipientValidation(viewBinding.toInputEditText.text.toString())
                }
            }
        )
    }

    private fun emailFocusChangeListener() {
        viewBinding.recipientEmailInputEditText.setOnFocusChangeListener(
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    viewModel.emailValidation(viewBinding.recipientEmailInputEditText.text.toString())
                }
            }
        )
    }

    /**
     * The stored thousandths are divided by 1000.0, so 25000 goes back as "25.0" and 12500 as
     * "12.5", not in the form the amount listener received.
     */
    private fun senderChangeListener() {
        viewBinding.fromInputEditText.afterTextChanged {
            // Text changes re-check the form with the chosen amount, kept in thousandths.
            viewModel.validateForm((selectedAmount / 1000.0).toString(),minAmount, maxAmount,it, viewBinding.toInputEditText.text.toString(), viewBinding.recipientEmailInputEditText.text.toString())
        }
    }

    private fun receiverChangeListener() {
        viewBinding.toInputEditText.afterTextChanged {
            // Same re-check as for the sender, but with the new recipient text in its place.
            viewModel.validateForm((selectedAmount / 1000.0).toString(),minAmount, maxAmount,viewBinding.fromInputEditText.text.toString(), it, viewBinding.recipientEmailInputEditText.text.toString())
        }
    }
    private fun emailChangeListener() {
        viewBinding.recipientEmailInputEditText.afterTextChanged {
            // Same re-check with the new email text in its place.
            viewModel.validateForm((selectedAmount / 1000.0).toString(),minAmount, maxAmount,viewBinding.fromInputEditText.text.toString(), viewBinding.toInputEditText.text.toString(), it)
        }
    }

    /**
     * Maps each field error key to its view: a non-null value shows the resolved message, and a
     * null value clears it. The amount error is a separate text view that is shown or gone, while
     * the sender, receiver and email errors go on the EditTexts themselves. If contentIfNotHandled
     * is null, nothing changes, and any other key is ignored.
     */
    private fun observeOperationError() {
        viewModel.operationErrorLiveData.observe(this, {
            // The inner it shadows the outer one, so inside the when it is a single map entry and
            // not the event.
            it.contentIfNotHandled?.fieldErrors?.forEach {
                when (it.key) {
                    "amount" -> {
                        if (it.value != null) {
                            viewBinding.amountErrorTextView.visibility = (View.VISIBLE)
                            viewBinding.amountErrorTextView.text =
                                resolveErrorResource(it.value)
                        } else {
                            viewBinding.amountErrorTextView.visibility = (View.GONE)
                        }
                    }
                    "sender" -> {
                        if (it.value != null) {
                            viewBinding.fromInputEditText
                                .error = resolveErrorResource(it.value!!)
                        } else {
                            viewBinding.fromInputEditText
                                .error = null
                        }
                    }
                    "receiver" -> {
                        if (it.value != null) {
                            viewBinding.toInputEditText
                                .error = resolveErrorResource(it.value!!)
                        } else {
                            viewBinding.toInputEditText
                                .error = null
                        }
                    }
                    "emailFiled" -> {
                        if (it.value != null) {
                            viewBinding.recipientEmailInputEditText
                                .error = resolveErrorResource(it.value!!)
                        } else {
                            viewBinding.recipientEmailInputEditText
                                .error = null
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Each status change sets both the look and the enabled state of the payment button together,
     * so a dimmed button is never clickable.
     */
    private fun observeFullFormValidation() {
        viewModel.fullFormValidationStatusLiveData.observe(this, { status ->
            if (status) {
                // 255 is fully opaque; 70 out of 255 dims the button's background while it is
                // disabled.
                viewBinding.paymentButton.background.alpha = 255
                viewBinding.paymentButton.isEnabled = true
            } else {
                viewBinding.paymentButton.background.alpha = 70
                viewBinding.paymentButton.isEnabled = false
            }
        })
    }

    /**
     * These keys are used in onClickPaymentButton; amountExtra carries an Int in thousandths, and
     * the other four carry Strings.
     */
    companion object {
        /**
         * These are the extra keys passed to SendGiftCardPayment.
         */
        const val amountExtra: String = "amount"
        const val senderExtra: String = "sender"
        const val receiverExtra: String = "receiver"
        const val emailExtra: String = "email"
        const val messageExtra: String = "message"
    }
}
