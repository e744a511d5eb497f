package com.dravivia.sdk.data.jackson.addresses

/** A delivery address to add (no id) or edit (with id). */
class AddEditAddressRequest(
    var id: String? = null,
    var addressLine1: String? = null,
    var city: String? = null,
    var state: String? = null,
    var zipCode: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null
)
