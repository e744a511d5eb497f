/*
 * Bottom sheet that offers pickup and delivery buttons and reports the tapped one to the listener.
 * Button labels come from the app configuration for the current language code and pass through
 * getHomeButtonTextCase; if no label is configured, the layout's own text stays. The binding is
 * created in onCreateView and read in onViewCreated, so that order is required. Every tap on
 * either button ends with dismiss.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.BottomSheetOrderButtonOptionSelectionBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.TextViewUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The listener comes through the constructor and may be null. With a null listener, taps only
 * dismiss the sheet. A sheet that the framework recreates, after a rotation for example, is built
 * with no arguments and so has none.
 */
class OrderOptionSelectionBottomSheet(private val actionListener: OrderOptionActionListener? = null) : BottomSheetDialogFragment() {

    /**
     * The value passed to the listener, one for each button.
     */
    enum class OrderOptionType {
        PICKUP, DELIVERY
    }

    private lateinit var viewBinding: BottomSheetOrderButtonOptionSelectionBinding

    interface OrderOptionActionListener {
        fun onOrderOptionClicked(orderOptionType: OrderOptionType)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        viewBinding = BottomSheetOrderButtonOptionSelectionBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val orderOptionTitle = viewBinding.orderOptionTitle
        val pickupOptionButton = viewBinding.pickupOptionButton
        val deliveryOptionButton = viewBinding.deliveryOptionButton

        val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
        // Each lookup is null-safe through the whole chain, so a missing config, label table or
        // language entry, or an empty string, keeps the default text.
        val pickupTitle = appConfigs?.orderTypeLabels?.pickup?.get(DraviviaAplication.getDraviviaAplicationInstance().languageCode)
        if (pickupTitle?.isNotEmpty() == true) {
            pickupOptionButton.text = CommonUtilsKt.getHomeButtonTextCase(pickupTitle)
        }

        val orderDeliveryText = appConfigs?.orderTypeLabels?.delivery?.get(
                DraviviaAplication.getDraviviaAplicationInstance().languageCode
        )
        if (orderDeliveryText?.isNotEmpty() == true) {
            deliveryOptionButton.text = CommonUtilsKt.getHomeButtonTextCase(orderDeliveryText)
        }

        // The title and both buttons take the shared text styles for their role.
        CommonUtils.setTextViewStyle(context, orderOptionTitle, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, pickupOptionButton, TextViewUtils.TextViewTypes.BUTTON)
        CommonUtils.setTextViewStyle(context, deliveryOptionButton, TextViewUtils.TextViewTypes.BUTTON)
        pickupOptionButton.setOnClickListener(listener)
        deliveryOptionButton.setOnClickListener(listener)
    }

    /**
     * One listener serves both buttons and picks the option by view id. The callback runs before
     * dismiss, while the sheet is still attached, and any other id only dismisses.
     */
    private val listener = View.OnClickListener { v ->
        when (v.id) {
            R.id.pickup_option_button -> {
                actionListener?.onOrderOptionClicked(OrderOptionType.PICKUP)
            }
            R.id.delivery_option_button -> {
                actionListener?.onOrderOptionClicked(OrderOptionType.DELIVERY)
            }
        }
        dismiss()
    }

    companion object {
        const val TAG = "OrderOptionBottomSheet"
    }
}
