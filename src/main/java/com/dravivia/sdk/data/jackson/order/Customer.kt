/*
 * Customer contact details attached to an order; every field is optional.
 */
package com.dravivia.sdk.data.jackson.order

class Customer(
    var email: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var phone: String? = null
)
