package com.ce.android.base.app.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.OrderManager
import com.dravivia.sdk.data.jackson.order.Customer
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse

/**
 * Completes the customer's name and phone, prefilled from the cached user details, and keeps
 * them as the order's customer.
 */
class OrderAuthenticationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_authentication)
        val userDetails = DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager
            .get("user_details_cache") as UserDetailsResponse?
        val firstNameEditText = findViewById<EditText>(R.id.first_name_edit_text)
        val lastNameEditText = findViewById<EditText>(R.id.last_name_edit_text)
        val phoneEditText = findViewById<EditText>(R.id.phone_edit_text)
        if (savedInstanceState == null) {
            firstNameEditText.setText(userDetails?.firstName)
            lastNameEditText.setText(userDetails?.lastName)
            phoneEditText.setText(userDetails?.phoneNumber)
        }
        findViewById<Button>(R.id.continue_button).setOnClickListener {
            val fields = listOf(firstNameEditText, lastNameEditText, phoneEditText)
            val emptyFields = fields.filter { it.text.isBlank() }
            emptyFields.forEach { it.error = getString(R.string.error_required_field) }
            if (emptyFields.isEmpty()) {
                OrderManager.getOrderManagerInstance().customer = Customer(
                    email = userDetails?.email,
                    firstName = firstNameEditText.text.toString().trim(),
                    lastName = lastNameEditText.text.toString().trim(),
                    phone = phoneEditText.text.toString().trim()
                )
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
