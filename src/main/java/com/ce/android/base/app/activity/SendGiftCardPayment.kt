/*
 * Runs the payment step for sending a gift card: it shows the amount, recipient and message passed
 * from SendGiftCardFormActivity, loads the user's saved cards, lets the user pick or enter a card,
 * and submits a PurchaseGiftCardToSendRequest. onCreate must call initialization before the
 * observe methods, because initialization assigns the lateinit viewModel and, for Stripe brands,
 * creates the PaymentLauncher. Four LiveData observers carry the flow: the card list picks the
 * default card, order initialization stores hosted-page data, and the two payment-status streams
 * lead to the confirmation or processing screen. The result launchers, the click handlers and the
 * observers all read and write shared state in the fields: defaultCreditCard, initPaymentResponse,
 * the one-time Stripe flag and draviviaTxId.
 */
package com.ce.android.base.app.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivitySendGiftCardPaymentBinding
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Recipient
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Sender
import com.dravivia.sdk.data.jackson.order.Customer
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.SendGiftCardPaymentViewModel
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import java.text.DecimalFormat
import java.util.HashMap

class SendGiftCardPayment : BaseActivity() {

    /**
     * Card the payment is charged to. It is set from the loaded card list, from a card-selection
     * result, or as a one-time CreditCard that holds only a payment token. While it is null,
     * updatePayment disables the payment button and the continue click shows a toast instead of
     * paying.
     */
    private var defaultCreditCard: CreditCard? = null
    private lateinit var viewBinding: ActivitySendGiftCardPaymentBinding
    /**
     * Set asynchronously by the initRecaptcha callback. If it is still null when performPayment
     * runs, a generic error is shown and no request is sent. onDestroy closes it.
     */
    private var recaptchaHandle: RecaptchaHandle? = null
    /**
     * Filled by observeOrderInitializeData. The payment-layout click reads the hosted page HTML,
     * the hosted URL or the client secret from its attributes, so those extras are null if the
     * user opens card selection before it arrives.
     */
    private var initPaymentResponse: InitPaymentResponse? = null
    private lateinit var viewModel: SendGiftCardPaymentViewModel
    /**
     * Created only when the brand's payment method is STRIPE, and used only on the Stripe
     * one-time-card path.
     */
    private var paymentLauncher: PaymentLauncher? = null
    /**
     * Tells "no usable cards at all" (show the add-new text) apart from "cards exist but none is
     * default" (ask the user to select one) in updatePayment.
     */
    private var isCardsAvailable: Boolean = false
    /**
     * Set together with isStripePaymentWithOutSave when the Stripe card screen returns an auto-pay
     * card. The next Stripe payment response confirms with these params and resets the flag, so
     * the params are used for one confirmation.
     */
    private var paymentMethodCreateParams: PaymentMethodCreateParams? = null
    private var isStripePaymentWithOutSave = false
    /**
     * Taken from the Stripe payment response attributes and sent as "order_id" to
     * PaymentProcessingActivity, both directly and after a completed PaymentLauncher confirmation.
     */
    private var draviviaTxId: String? = null

    /**
     * May be null; poolAccountLocationId checks for that before reading gift card settings.
     */
    private val appConfig: AppConfigResponse? by lazy {
        DraviviaAplication.getDraviviaAplicationInstance().appConfigs
    }

    private val brandConfig: IBrandProperties by lazy {
        DraviviaAplication.getDraviviaAplicationInstance().brand
    }

    /**
     * Read on first use, during the continue click or performPayment. The cache must already hold
     * a UserDetailsResponse under this key, or the non-null cast fails.
     */
    private val userDetails: UserDetailsResponse by lazy {
        DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager.get("user_details_cache") as UserDetailsResponse
    }

    /**
     * Integer amount from the form, defaulting to 0. It is shown divided by 1000 and sent
     * unchanged in the purchase request.
     */
    private val amount: Int by lazy {
        intent.getIntExtra(SendGiftCardFormActivity.amountExtra, 0)
    }

    /**
     * The form's sender text, used as the request's second argument and required to be non-null at
     * payment time. It differs from the local Sender object built in performPayment.
     */
    private val sender: String? by lazy {
        intent.getStringExtra(SendGiftCardFormActivity.senderExtra)
    }

    /**
     * receiver and email must be non-null when the Recipient is built in performPayment.
     */
    private val receiver: String? by lazy {
        intent.getStringExtra(SendGiftCardFormActivity.receiverExtra)
    }

    private val email: String? by lazy {
        intent.getStringExtra(SendGiftCardFormActivity.emailExtra)
    }

    /**
     * Optional. When it is null or empty, initialization hides the message card and its divider.
     */
    private val message: String? by lazy {
        intent.getStringExtra(SendGiftCardFormActivity.messageExtra)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySendGiftCardPaymentBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        // Must precede the observe calls, because it assigns the lateinit viewModel that they
        // subscribe to.
        initialization()
        initRecaptcha()
        observeCardList()
        observeOrderInitializeData()
        observeGiftCardPaymentStatus()
        observeStripeGiftCardPaymentStatus()
        onClickOnPaymentLayout()
        onClickContinuePayment()
    }

    /**
     * Hides the system action bar and styles the layout's own title bar instead; its back button
     * just finishes the activity.
     */
    private fun initActionBar() {
        supportActionBar?.hide()
        CommonUtils.setTextViewStyle(applicationContext,
            viewBinding.actionBarLayout.actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);
        viewBinding.actionBarLayout.actionBarTitle.text =
            getString(R.string.send_gift_card_toolbar_title)
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.setAllCaps(true)
        }
        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            finish()
        }
    }

    /**
     * Shows a progress dialog that closes only when the card list arrives or an error is reported.
     * It then builds the init-payment attributes, creates the view model with that request, styles
     * the labels and fills in the summary fields.
     */
    private fun initialization() {
        showCustomProgressDialog(getString(R.string.prog_title_topup_gift_card))
        val attributes =
            HashMap<String, String>()
        // CLIENT_ID is always sent. USER_ID (empty) and mode "setup" are added only for Stripe
        // brands.
        attributes["CLIENT_ID"] = DraviviaAplication.getDraviviaAplicationInstance().getClientID()
        if (brandConfig.paymentMethod == IBrandProperties.PaymentMethod.STRIPE) {
            attributes["USER_ID"] = ""
            attributes["mode"] = "setup"
            val key: String
            val account: String
            
            // The stored "app_environment" defaults to "Production", and the comparison ignores
            // case. "production" selects the production key and account; any other value, such as
            // "Staging", selects the development ones.
            if (getSharedPreferences("myPreference", MODE_PRIVATE).getString("app_environment",
                    "Production")
                    .equals("Production", ignoreCase = true)
            ) {
                key =
                    DraviviaAplication.getDraviviaAplicationInstance().brand.stripePublishableProductionKey
                account =
                    DraviviaAplication.getDraviviaAplicationInstance().brand.stripeProductionAccountId
            } else {
                key =
                    DraviviaAplication.getDraviviaAplicationInstance().brand.stripePublishableDevelopmentKey
                account =
                    DraviviaAplication.getDraviviaAplicationInstance().brand.stripeDevelopmentAccountId
            }
            // The callback routes every Stripe confirmation outcome to onPaymentResult.
            paymentLauncher = PaymentLauncher.create(
                this,
                key, account
            ) { paymentResult ->
                onPaymentResult(paymentResult)
            }
        }
        // The merchant and location ids come from the getters below, which fall back to
        // pool-account constants when the app config has no gift card section.
        val initPaymentRequest =
            InitPaymentRequest(attributes, poolAccountMerchantId, poolAccountLocationId, null)
        // The custom factory is how the view model receives the API service and the prepared init
        // request when it is constructed.
        viewModel = ViewModelUtils.viewModel(this, SendGiftCardPaymentViewModel::class.java,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    SendGiftCardPaymentViewModel(DraviviaAplication.getDraviviaAplicationInstance().apiService, initPaymentRequest) as T
            })
        CommonUtils.setTextViewStyle(this,
            viewBinding.amountTextView, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(this,
            viewBinding.amountValueTextView, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this,
            viewBinding.recipientEmailTextView, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this,
            viewBinding.recipientEmailValueTextView, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this,
            viewBinding.messageTextView, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this,
            viewBinding.messageValueTextView, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this,
            viewBinding.paymentButton, TextViewUtils.TextViewTypes.BUTTON)
        // Divides by 1000 and formats with a literal dollar sign and two decimals: 25000 becomes
        // "$25.00" and 1500 becomes "$1.50". This text is later forwarded to the confirmation
        // screen.
        viewBinding.amountValueTextView.text = DecimalFormat("$#0.00").format(amount / 1000.0)
        viewBinding.recipientNameValueTextView.text = receiver
        viewBinding.recipientEmailValueTextView.text = email
        if (message.isNullOrEmpty()) {
            viewBinding.recipientEmailDivider.visibility = View.GONE
            viewBinding.messageCardView.visibility = View.GONE
        } else {
            viewBinding.messageValueTextView.text = message
        }
    }

    /**
     * Called by the PaymentLauncher after a one-time Stripe confirmation. Only Completed continues
     * to PaymentProcessingActivity with draviviaTxId; any other result shows a generic error.
     */
    private fun onPaymentResult(paymentResult: PaymentResult) {
        if (paymentResult is PaymentResult.Completed) {
            val intent = Intent(this, PaymentProcessingActivity::class.java)
            intent.putExtra("order_id", draviviaTxId)
            intent.putExtra("is_gift_card_payment", true)
            stripePaymentResult.launch(intent)
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                null
            )
        }
    }

    /**
     * In this code, Either.Left carries the successful response and Either.Right carries the
     * error. On success, the default card is chosen and the initial progress dialog closes.
     */
    private fun observeCardList() {
        viewModel.creditCardListLiveData.observe(this) {
            when (it) {
                is Either.Left -> {
                    val creditCardListResponse = it.value
                    // paymentInstruments must be non-null in a successful response.
                    setDefaultCard(creditCardListResponse.paymentInstruments!!)
                    closeCustomProgressDialog()
                }
                is Either.Right -> {
                    val draviviaException = it.value
                    // A custom error with the exception's description is shown only when both the
                    // message and the description are non-null and non-empty; otherwise a generic
                    // error is shown. The other three observers use the same rule.
                    if (draviviaException.getErrorMessage() != null
                        && draviviaException.getErrorMessage() != ""
                        && draviviaException.getErrorDescription(applicationContext) != null &&
                        draviviaException.getErrorDescription(applicationContext) != ""
                    ) {
                        CommonUtils.displayAlertDialog(
                            supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            draviviaException.getErrorDescription(applicationContext)
                        )
                    } else {
                        CommonUtils.displayAlertDialog(
                            supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                            null
                        )
                    }
                    closeCustomProgressDialog()
                }
            }
        }
    }

    /**
     * A successful response is only stored for later use by the payment-layout click; nothing on
     * screen changes.
     */
    private fun observeOrderInitializeData() {
        viewModel.initializeOrderLiveData.observe(this) {
            when (it) {
                is Either.Left -> {
                    initPaymentResponse = it.value
                }
                is Either.Right -> {
                    val draviviaException = it.value
                    if (draviviaException.getErrorMessage() != null && draviviaException.getErrorMessage() != ""
                        && draviviaException.getErrorDescription(applicationContext) != null &&
                        draviviaException.getErrorDescription(applicationContext) != ""
                    ) {
                        CommonUtils.displayAlertDialog(
                            supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            draviviaException.getErrorDescription(applicationContext)
                        )
                    } else {
                        CommonUtils.displayAlertDialog(
                            supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                            null
                        )
                    }
                    closeCustomProgressDialog()
                }
            }
        }
    }

    /**
     * Non-Stripe outcome: on success, opens the confirmation screen with the displayed amount
     * text, the recipient email text and the new card identifier.
     */
    private fun observeGiftCardPaymentStatus() {
        viewModel.paymentStatusLiveData.observe(this) {
            when(it) {
                is Either.Left -> {
                    val giftCardResponse = it.value
                    val intent =
                        Intent(this, SendGiftCardConfirmationActivity::class.java)
                    // Sends the formatted text shown on screen, such as "$25.00", not the raw
                    // integer amount.
                    intent.putExtra(amountExtra, viewBinding.amountValueTextView.text.toString())
                    intent.putExtra(emailExtra, viewBinding.recipientEmailValueTextView.text.toString())
                    intent.putExtra(cardNumberExtra, giftCardResponse.cardIdentifier)
                    startActivity(intent)
                    closeCustomProgressDialog()
                }
                is Either.Right -> {
                    val draviviaException = it.value
                    if (draviviaException.getErrorMessage() != null && draviviaException.getErrorMessage() != ""
                        && draviviaException.getErrorDescription(applicationContext) != null &&
                        draviviaException.getErrorDescription(applicationContext) != ""
                    ) {
                        CommonUtils.displayAlertDialog(
                            supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            draviviaException.getErrorDescription(applicationContext)
                        )
                    } else {
                        CommonUtils.displayAlertDialog(
                            supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                            null
                        )
                    }
                    closeCustomProgressDialog()
                }
            }
        }
    }

    /**
     * Stripe outcome: the response attributes provide draviviaTxId and the client secret. For a
     * one-time card, the payment is confirmed on the device through PaymentLauncher, which calls
     * onPaymentResult. For a saved card, the flow goes straight to PaymentProcessingActivity.
     */
    private fun observeStripeGiftCardPaymentStatus() {
        viewModel.stripePaymentStatusLiveData.observe(this) {
            when (it) {
                is Either.Left -> {
                    val response = it.value
                    draviviaTxId = response.attributes?.get("draviviaTxId")
                    val clientSecret = response.attributes?.get("clientSecret")
                    if (isStripePaymentWithOutSave) {
                        // The flag is cleared before confirming, so a later payment with a saved
                        // card takes the processing-screen branch instead of reusing old params.
                        isStripePaymentWithOutSave = false
                        val confirmParams = ConfirmPaymentIntentParams
                            .createWithPaymentMethodCreateParams(
                                paymentMethodCreateParams!!,
                                clientSecret!!
                            )
                        paymentLauncher!!.confirm(confirmParams)
                    } else {
                        val intent = Intent(this, PaymentProcessingActivity::class.java)
                        intent.putExtra("order_id", draviviaTxId)
                        intent.putExtra("is_gift_card_payment", true)
                        stripePaymentResult.launch(intent)
                    }
                }
                is Either.Right -> {
                    val draviviaException = it.value
                    if (draviviaException.getErrorMessage() != null && draviviaException.getErrorMessage() != ""
                        && draviviaException.getErrorDescription(applicationContext) != null &&
                        draviviaException.getErrorDescription(applicationContext) != ""
                    ) {
                        CommonUtils.displayAlertDialog(
                            supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            draviviaException.getErrorDescription(applicationContext)
                        )
                    } else {
                        CommonUtils.displayAlertDialog(
                            supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                            null
                        )
                    }
                    closeCustomProgressDialog()
                }
            }
        }
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity starts, as the Activity Result API requires. Only an OK result that has extras
     * opens the confirmation screen; any other result does nothing.
     */
    private val stripePaymentResult: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val data = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                if (data.extras != null) {
                    // API 33 added the typed getParcelableExtra; older versions use the untyped
                    // overload. If no response is present, the card number extra is null.
                    val response = if (Build.VERSION.SDK_INT >= 33) {
                        data.getParcelableExtra("extra_payment_response", GiftCardResponse::class.java)
                    } else {
                        data.getParcelableExtra<GiftCardResponse>("extra_payment_response")
                    }
                    val intent =
                        Intent(this, SendGiftCardConfirmationActivity::class.java)
                    intent.putExtra(amountExtra, viewBinding.amountValueTextView.text.toString())
                    intent.putExtra(emailExtra, viewBinding.recipientEmailValueTextView.text.toString())
                    intent.putExtra(cardNumberExtra, response?.cardIdentifier)
                    startActivity(intent)
                }
            }
        }

    /**
     * Opens CreditCardPaymentActivity in MY_CARD mode with the hosted page data, the postal code
     * from this activity's own intent, the location id, the current default card when there is
     * one, and processor-specific extras. Its result is handled by cardSelectionResult.
     */
    private fun onClickOnPaymentLayout() {
        viewBinding.paymentLayout.setOnClickListener {
            val intent = Intent(this,
                CreditCardPaymentActivity::class.java)
            intent.putExtra("extra_payment_type",
                PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD)
            val hostedPaymentPageHtml = initPaymentResponse?.attributes?.get("hostedPaymentPageHtml")
            intent.putExtra("extra_html_content", hostedPaymentPageHtml)
            intent.putExtra("postal_code", getIntent().getStringExtra("postal_code"))
            intent.putExtra("extra_location_id", poolAccountLocationId)
            if (defaultCreditCard != null) {
                intent.putExtra("extra_default_card", defaultCreditCard)
            }
            // Spreedly reuses the hosted page HTML as the payment key, and Clover receives the
            // hosted payment URL. Stripe receives the client secret, and the shared OrderManager's
            // selected store (a new Store if there is none) gets the pool location id as its store
            // id.
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                IBrandProperties.PaymentMethod.SPREEDLY) {
                intent.putExtra("extra_payment_key", hostedPaymentPageHtml)
            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                IBrandProperties.PaymentMethod.CLOVER) {
                val link = initPaymentResponse?.attributes?.get("hostedPaymentUrl")
                intent.putExtra("extra_payment_url", link)
            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                IBrandProperties.PaymentMethod.STRIPE) {
                val clientSecret = initPaymentResponse?.attributes?.get("clientSecret")
                intent.putExtra("strip_add_card_client_secret", clientSecret)
                var store = OrderManager.getOrderManagerInstance().getSelectedStore()
                if (store == null) {
                    store = Store()
                }
                store.setStoreId(poolAccountLocationId)
                OrderManager.getOrderManagerInstance().setSelectedStore(store)
            }
            // Passes the enum name and forwards the vantiv and secure-payment extras from this
            // activity's intent unchanged.
            intent.putExtra("extra_payment_method", brandConfig.paymentMethod.name)
            intent.putExtra("extra_payment_vantiv_type", getIntent()
                .getStringExtra("extra_payment_vantiv_type"))
            intent.putExtra("extra_payment_secure_enable",
                getIntent().getStringExtra("extra_payment_secure_enable"))
            intent.putExtra("extra_payment_secure_url", getIntent()
                .getStringExtra("extra_payment_secure_url"))
            cardSelectionResult.launch(intent)
        }
    }

    /**
     * Guards payment in this order: a card must be selected, and the cached profile must have a
     * first name, last name and phone number. If the profile is incomplete, the user goes through
     * OrderAuthenticationActivity, and userDetailResult pays with the customer from OrderManager.
     */
    private fun onClickContinuePayment() {
        viewBinding.paymentButton.setOnClickListener {
            if (defaultCreditCard == null) {
                Toast.makeText(
                    this,
                    getString(R.string.toast_card_select_to_pay_message),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                if (userDetails.firstName.isNullOrBlank() || userDetails.lastName.isNullOrBlank()
                    || userDetails.phoneNumber.isNullOrBlank()) {
                    val authIntent = Intent(this,
                        OrderAuthenticationActivity::class.java)
                    authIntent.putExtra("extra_order_authentication_status", true)
                    authIntent.putExtra("is_from_gift_card", true)
                    userDetailResult.launch(authIntent)
                } else {
                    performPayment()
                }
            }
        }
    }

    /**
     * Shows progress, gets a reCAPTCHA token, and sends the request through the Stripe or
     * non-Stripe view model call; the outcome arrives through the matching observer. A missing
     * handle or a null token shows a generic error and closes the progress dialog.
     */
    private fun performPayment(customer: Customer? = null) {
        showCustomProgressDialog(getString(R.string.prog_title_topup_gift_card))
        if (recaptchaHandle != null) {
            CaptchaManager.getCaptchaToken(this, recaptchaHandle!!) { captchaToken: String? ->
                if (captchaToken != null) {
                    val recipient = Recipient(email!!, receiver!!, message)
                    // A customer from the authentication screen takes priority over the cached
                    // user details for the sender's identity.
                    val sender = if (null != customer) {
                        Sender(
                            customer.email,
                            customer.firstName,
                            customer.lastName,
                            customer.phone
                        )
                    } else {
                        Sender(
                            userDetails.email,
                            userDetails.firstName,
                            userDetails.lastName,
                            userDetails.phoneNumber
                        )
                    }
                    // The payment token is the selected card's token, the placeholder
                    // "ONE_TIME_PAYMENT" for Stripe one-time cards, or the token returned by the
                    // Spreedly, Square or Clover card screen.
                    val giftCardPaymentRequest =
                        PurchaseGiftCardToSendRequest(amount, this.sender!!, false, poolAccountLocationId,
                            defaultCreditCard!!.paymentToken, recipient, sender)
                    if (brandConfig.paymentMethod == IBrandProperties.PaymentMethod.STRIPE) {
                        viewModel.performStripeGiftCardPayment(
                            captchaToken,
                            giftCardPaymentRequest
                        )
                    } else{
                        viewModel.performGiftCardPayment(
                            captchaToken,
                            giftCardPaymentRequest
                        )
                    }
                } else {
                    CommonUtils.displayAlertDialog(
                        supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null
                    )
                    closeCustomProgressDialog()
                }
            }
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                null
            )
            closeCustomProgressDialog()
        }
    }

    /**
     * Changes the given list in place. Entries whose payment type contains "Gift", "gift" or
     * "GIFT" are removed, and the first remaining card marked default is chosen. For example,
     * [Gift Card (default), Visa, Mastercard (default)] becomes [Visa, Mastercard] with Mastercard
     * chosen. With an empty list, isCardsAvailable is left unchanged, and if no default is found,
     * defaultCreditCard keeps its previous value.
     */
    private fun setDefaultCard(cardList: MutableList<CreditCard>) {
        if (!cardList.isEmpty()) {
            // Gift cards cannot be used to pay for a gift card
            val iterator = cardList.iterator()
            while (iterator.hasNext()) {
                val cardType = iterator.next().paymentType
                if (cardType.contains("Gift") || cardType.contains("gift") || cardType.contains("GIFT")) {
                    iterator.remove()
                }
            }
            for (card in cardList) {
                if (card.getIsDefault()) {
                    defaultCreditCard = card
                    break
                }
            }
            isCardsAvailable = (cardList.size > 0)
        }
        updatePayment()
    }

    /**
     * Hides everything and disables the button at alpha 70 of 255 first. It then shows one of
     * three states: a selected card, no cards (add-new text only, button still disabled), or cards
     * without a selection (a prompt to select one).
     */
    private fun updatePayment() {
        viewBinding.textViewActivitySendGiftCardPaymentMethod.visibility = View.GONE
        viewBinding.imageViewActivitySendGiftCardPayment.visibility = View.GONE
        viewBinding.textViewActivitySendGiftCardPayment.visibility = View.GONE
        viewBinding.textViewActivitySendGiftCardPaymentNew.visibility = View.GONE
        viewBinding.paymentButton.background.alpha = 70
        viewBinding.paymentButton.isEnabled = false
        if (defaultCreditCard != null) {
            val creditCard = defaultCreditCard!!
            viewBinding.paymentButton.background.alpha = 255
            viewBinding.paymentButton.isEnabled = true
            viewBinding.textViewActivitySendGiftCardPaymentMethod.visibility = View.VISIBLE
            viewBinding.textViewActivitySendGiftCardPayment.visibility = View.VISIBLE
            viewBinding.textViewActivitySendGiftCardPayment.isAllCaps = true
            // The label is the nickname, or the generic credit card string when there is no
            // nickname, followed by " ****" and the last four digits, e.g. "Work ****4242".
            if (CommonUtils.isStringEmpty(creditCard.nickname)) {
                viewBinding.textViewActivitySendGiftCardPayment.text = (getString(R.string.credit_card)
                        + " ****" + creditCard.lastFour)
            } else {
                viewBinding.textViewActivitySendGiftCardPayment
                    .text = (creditCard.nickname + " ****" + creditCard.lastFour)
            }
            viewBinding.imageViewActivitySendGiftCardPayment.visibility = View.VISIBLE

            // Uses the card-type icon when a type is present, otherwise the default card drawable.
            if (creditCard.cardType != null && creditCard.cardType!!.isNotEmpty()) {
                viewBinding.imageViewActivitySendGiftCardPayment
                    .setImageResource(CommonUtilsKt.getCreditCardImage(creditCard.cardType!!))
            } else {
                viewBinding.imageViewActivitySendGiftCardPayment
                    .setImageResource(R.drawable.ic_card_default)
            }
        } else if (!isCardsAvailable) {
            viewBinding.textViewActivitySendGiftCardPaymentNew.visibility = View.VISIBLE
        } else {
            viewBinding.textViewActivitySendGiftCardPaymentMethod.visibility = View.VISIBLE
            viewBinding.textViewActivitySendGiftCardPayment.visibility = View.VISIBLE
            viewBinding.textViewActivitySendGiftCardPayment.isAllCaps = false
            viewBinding.textViewActivitySendGiftCardPayment
                .text = getString(R.string.please_select_a_card_to_pay)
        }
    }

    /**
     * Handles the card screen's result. An OK result with extras may update the default card and
     * then, depending on the payment method, start payment at once with a one-time card. Every
     * other result falls through to the fallback at the end, which reads or clears the selection.
     */
    private val cardSelectionResult: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val data = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                val bundle = data.extras
                if (bundle != null) {
                    if (bundle.containsKey("extra_default_card")) {
                        // Reads with the typed getParcelable on API 33 and later; older versions
                        // read untyped and keep the value only if it is a CreditCard.
                        defaultCreditCard = if (Build.VERSION.SDK_INT >= 33) {
                            bundle.getParcelable("extra_default_card", CreditCard::class.java)
                        } else {
                            val parcelableValue = bundle.getParcelable<Parcelable?>("extra_default_card")
                            if (parcelableValue is CreditCard) parcelableValue else null
                        }
                        updatePayment()
                    }
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                        IBrandProperties.PaymentMethod.SPREEDLY) {
                        if (bundle.containsKey("extra_is_save_card")) {
                            // Only an explicit false for "extra_is_save_card" triggers the
                            // one-time Spreedly payment; true or a missing key skips it.
                            if (!bundle.getBoolean("extra_is_save_card", true)) {
                                val oneTimeCard = CreditCard()
                                oneTimeCard.paymentToken = bundle.getString("extra_order_card_token")
                                defaultCreditCard = oneTimeCard
                                // performClick runs the continue listener directly, so the
                                // one-time card still goes through the profile check and
                                // performPayment.
                                viewBinding.paymentButton.performClick()
                                return@registerForActivityResult
                            }
                        }
                    }
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                        IBrandProperties.PaymentMethod.STRIPE) {
                        if (bundle.getBoolean("extra_is_auto_pay", false)) {
                            paymentMethodCreateParams =
                                data.getParcelableExtra("payment_method_create_param")
                            isStripePaymentWithOutSave = true
                            val oneTimeCard = CreditCard()
                            oneTimeCard.paymentToken = "ONE_TIME_PAYMENT"
                            defaultCreditCard = oneTimeCard
                            viewBinding.paymentButton.performClick()
                            return@registerForActivityResult
                        }
                    }
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                        IBrandProperties.PaymentMethod.SQUARE) {
                        if (bundle.getBoolean("extra_is_auto_pay", false)) {
                            val oneTimeCard = CreditCard()
                            oneTimeCard.paymentToken = bundle.getString("extra_order_card_token")
                            defaultCreditCard = oneTimeCard
                            viewBinding.paymentButton.performClick()
                            return@registerForActivityResult
                        }
                    }
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                        IBrandProperties.PaymentMethod.CLOVER) {
                        if (bundle.getBoolean("extra_is_auto_pay", false)) {
                            val oneTimeCard = CreditCard()
                            oneTimeCard.paymentToken = bundle.getString("extra_order_card_token")
                            defaultCreditCard = oneTimeCard
                            viewBinding.paymentButton.performClick()
                            return@registerForActivityResult
                        }
                    }
                    // An OK result with extras never reaches the fallback, even when no branch
                    // above matched.
                    return@registerForActivityResult
                }
            }
            // Reached for non-OK results or an OK result without extras. Availability and the
            // default card are read from the extras when present; otherwise the selection is
            // cleared. For example, a cancel with no data leaves defaultCreditCard null and the
            // button disabled.
            if (data != null) {
                val extra = data.extras
                if (extra != null) {
                    isCardsAvailable = extra.getBoolean("extra_is_cards_available")
                    defaultCreditCard = if (Build.VERSION.SDK_INT >= 33) {
                        extra.getParcelable(
                            "extra_default_card",
                            CreditCard::class.java
                        )
                    } else {
                        val parcelableValue = extra.getParcelable<Parcelable?>("extra_default_card")
                        if (parcelableValue is CreditCard) parcelableValue else null
                    }
                } else {
                    defaultCreditCard = null
                }
            } else {
                defaultCreditCard = null
            }
            updatePayment()
        }

    /**
     * Only RESULT_OK continues to payment. Any other result leaves the screen as it was, with no
     * progress dialog shown.
     */
    private val userDetailResult: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                performPayment(OrderManager.getOrderManagerInstance().customer)
            }
        }

    /**
     * Initializes reCAPTCHA only when a non-empty key id is configured. The handle arrives later
     * through the callback, and payments attempted before then show a generic error.
     */
    private fun initRecaptcha() {
        val recaptcha = AppConfigs.getRecaptcha()
        if (recaptcha != null) {
            if (recaptcha.keyId != null && recaptcha.keyId.isNotEmpty()) {
                CaptchaManager.initCaptcha(
                    this,
                    recaptcha.keyId
                ) { handle: RecaptchaHandle ->
                    recaptchaHandle = handle
                }
            }
        }
    }

    /**
     * Returns the gift card default location when the app config and its gift card section both
     * exist, and "POOL_ACCOUNT" otherwise. A present gift card section must have a non-null
     * defaultLocation.
     */
    private val poolAccountLocationId: String
        get() {
            if (null != appConfig) {
                if (appConfig!!.giftCard != null) {
                    return DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!
                        .giftCard.defaultLocation!!
                }
            }
            return "POOL_ACCOUNT"
        }

    /**
     * Returns the gift card default merchant when the section exists, and "POOL_ACCOUNT_MERCHANT"
     * otherwise. It needs appConfig to be non-null.
     */
    private val poolAccountMerchantId: String
        get() {
            if (appConfig!!.giftCard != null) {
                return appConfig!!.giftCard.defaultMerchant!!
            }
            return "POOL_ACCOUNT_MERCHANT"
        }

    override fun onDestroy() {
        // Closes the reCAPTCHA handle before the base class finishes destroying the activity.
        if (recaptchaHandle != null) CaptchaManager.closeCaptcha(this, recaptchaHandle!!)
        super.onDestroy()
    }

    /**
     * The extra keys of the SendGiftCardConfirmationActivity intents.
     */
    companion object {

        /**
         * Carries the gift card identifier, which can be null when the processing screen returned
         * no response.
         */
        const val cardNumberExtra = "card_number"
        const val emailExtra = "email"
        const val amountExtra = "amount"
    }
}
