package com.ce.android.base.app.util

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ce.android.base.app.R

/**
 * Lets the user pick an amount: a title, a row of amount buttons ("$25", "$50", ...) ending with
 * a custom button, and a field for a custom amount that shows only while custom is chosen.
 * Children in order: the title, the button row, the custom amount field.
 */
class CustomAmountSelectionLayout : LinearLayout {

    interface CustomAmountSelectionListener {
        fun selectedAmount(amount: String, isDefaultValue: Boolean)
    }

    private var listener: CustomAmountSelectionListener? = null
    private var amounts: List<String> = emptyList()
    private val amountButtons = ArrayList<Button>()
    private var customButton: Button? = null
    private var customAmountEditText: EditText? = null

    /**
     * The index of the chosen amount button, CUSTOM_SELECTED for the custom button, or
     * NOTHING_SELECTED.
     */
    private var selectedIndex = NOTHING_SELECTED

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = VERTICAL
    }

    /**
     * Builds the buttons for the amounts and picks the one to start with: selectedValue when it
     * is one of the amounts, else amounts[defaultSelectedIndex] when default selection is on and
     * the index is valid, else none. The starting amount is reported at once with
     * isDefaultValue = true.
     */
    fun setData(
        context: Context,
        title: String,
        customLabel: String,
        amounts: List<String>,
        isDefaultSelectionEnabled: Boolean,
        defaultSelectedIndex: Int,
        selectedValue: String?,
        listener: CustomAmountSelectionListener
    ) {
        // Cleared first, so the rebuild below does not report anything to an old listener.
        this.listener = null
        this.amounts = amounts
        removeAllViews()
        amountButtons.clear()
        selectedIndex = NOTHING_SELECTED

        val titleTextView = TextView(context).apply {
            id = View.generateViewId()
            text = title
            visibility = if (title.isBlank()) View.GONE else View.VISIBLE
        }
        CommonUtils.setTextViewStyle(context, titleTextView, TextViewUtils.TextViewTypes.TITLE)
        addView(titleTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val buttonRow = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = HORIZONTAL
        }
        amounts.forEachIndexed { index, amount ->
            val button = createButton(context, "\$$amount")
            button.setOnClickListener { selectAmount(index) }
            amountButtons.add(button)
            buttonRow.addView(button, buttonLayoutParams())
        }
        val custom = createButton(context, customLabel)
        custom.setOnClickListener { selectCustom() }
        customButton = custom
        buttonRow.addView(custom, buttonLayoutParams())
        addView(buttonRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val editText = EditText(context).apply {
            id = View.generateViewId()
            hint = customLabel
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            maxLines = 1
            visibility = View.GONE
        }
        editText.afterTextChanged { text ->
            if (selectedIndex == CUSTOM_SELECTED) {
                reportCustomAmount(text)
            }
        }
        customAmountEditText = editText
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        this.listener = listener
        val startIndex = when {
            selectedValue != null && amounts.contains(selectedValue) -> amounts.indexOf(selectedValue)
            isDefaultSelectionEnabled && defaultSelectedIndex in amounts.indices -> defaultSelectedIndex
            else -> NOTHING_SELECTED
        }
        if (startIndex != NOTHING_SELECTED) {
            selectedIndex = startIndex
            updateButtons()
            listener.selectedAmount(amounts[startIndex], true)
        } else {
            updateButtons()
        }
    }

    private fun selectAmount(index: Int) {
        selectedIndex = index
        customAmountEditText?.visibility = View.GONE
        updateButtons()
        listener?.selectedAmount(amounts[index], false)
    }

    /**
     * Shows the custom field. An amount already typed there becomes the selection again.
     */
    private fun selectCustom() {
        selectedIndex = CUSTOM_SELECTED
        updateButtons()
        customAmountEditText?.let {
            it.visibility = View.VISIBLE
            it.requestFocus()
            reportCustomAmount(it.text.toString())
        }
    }

    /**
     * Only a non-blank number is reported: the form turns the amount into a number, so text such
     * as a lone "." is not passed on.
     */
    private fun reportCustomAmount(text: String) {
        val amount = text.trim()
        if (amount.isNotEmpty() && amount.toDoubleOrNull() != null) {
            listener?.selectedAmount(amount, false)
        }
    }

    private fun updateButtons() {
        amountButtons.forEachIndexed { index, button ->
            styleButton(button, index == selectedIndex)
        }
        customButton?.let { styleButton(it, selectedIndex == CUSTOM_SELECTED) }
    }

    private fun styleButton(button: Button, selected: Boolean) {
        button.isSelected = selected
        button.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (selected) R.color.amount_selection_selected_background
                else R.color.amount_selection_unselected_background
            )
        )
        button.setTextColor(
            ContextCompat.getColor(
                context,
                if (selected) R.color.amount_selection_selected_text
                else R.color.amount_selection_unselected_text
            )
        )
    }

    private fun createButton(context: Context, label: String): Button {
        return Button(context).apply {
            id = View.generateViewId()
            text = label
            isAllCaps = false
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
    }

    private fun buttonLayoutParams(): LayoutParams {
        val margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
        ).toInt()
        return LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            setMargins(margin, margin, margin, margin)
        }
    }

    companion object {
        private const val NOTHING_SELECTED = -1
        private const val CUSTOM_SELECTED = -2
    }
}
