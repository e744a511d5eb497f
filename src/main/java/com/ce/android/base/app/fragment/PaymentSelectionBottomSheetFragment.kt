package com.ce.android.base.app.fragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The sheet that chooses how to pay. ButtonEvent names the choice and is passed on to the card
 * screen as a Serializable extra.
 */
class PaymentSelectionBottomSheetFragment : BottomSheetDialogFragment() {

    enum class ButtonEvent {
        MY_CARD
    }
}
