/*
 * Checks the send-a-gift-card form in two ways. Each field method posts a one-entry FormError for
 * the field just edited, and validateForm sets a single flag that is true only when every field
 * passes. Both ways share the same private checks, so a field's error and the form flag always
 * agree.
 */
package com.dravivia.sdk.viewmodels

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.utility.SingleLiveEvent

/**
 * The rules of the send-a-gift-card form. Field errors are string resource names, or null once the
 * field holds.
 */
class SendGiftCardFormViewModel : BaseViewModel() {

    class FormError(val fieldErrors: Map<String, String?>)

    private val operationError = MutableLiveData<SingleLiveEvent<FormError>>()
    private val fullFormValidationStatus = MutableLiveData<Boolean>()

    val operationErrorLiveData: LiveData<SingleLiveEvent<FormError>> = operationError
    val fullFormValidationStatusLiveData: LiveData<Boolean> = fullFormValidationStatus

    fun validateForm(amount: String, minAmount: String?, maxAmount: String?, sender: String, receiver: String, email: String) {
        // The flag is set even when unchanged, and validateForm posts no field errors of its own.
        fullFormValidationStatus.value = amountError(amount, minAmount, maxAmount) == null &&
                requiredError(sender) == null && requiredError(receiver) == null && emailError(email) == null
    }

    fun amountValidation(amount: String, minAmount: String?, maxAmount: String?) =
        post("amount", amountError(amount, minAmount, maxAmount))

    fun senderValidation(sender: String) = post("sender", requiredError(sender))

    fun recipientValidation(receiver: String) = post("receiver", requiredError(receiver))

    /**
     * Observers find this error under the key emailFiled; the other errors are under amount,
     * sender and receiver.
     */
    fun emailValidation(email: String) = post("emailFiled", emailError(email))

    private fun post(field: String, error: String?) {
        operationError.value = SingleLiveEvent(FormError(mapOf(field to error)))
    }

    /**
     * Example with minimum "25" and maximum "100": "30" passes, "10" gives error_amount_range, and
     * "abc", "0" or "-5" give error_amount_invalid. A limit that is null or not a number is
     * skipped.
     */
    private fun amountError(amount: String, minAmount: String?, maxAmount: String?): String? {
        val value = amount.toDoubleOrNull()
        return when {
            value == null || value <= 0 -> "error_amount_invalid"
            minAmount?.toDoubleOrNull()?.let { value < it } == true -> "error_amount_range"
            maxAmount?.toDoubleOrNull()?.let { value > it } == true -> "error_amount_range"
            else -> null
        }
    }

    private fun requiredError(text: String): String? = if (text.isBlank()) "error_required_field" else null

    private fun emailError(email: String): String? = when {
        email.isBlank() -> "error_required_field"
        // The address is trimmed before matching, so spaces around it do not fail the check.
        !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> "error_invalid_email"
        else -> null
    }
}
