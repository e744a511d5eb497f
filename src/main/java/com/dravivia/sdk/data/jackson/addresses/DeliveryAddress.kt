/*
 * One delivery address with an optional id and coordinates; every field is nullable and starts
 * null.
 */
package com.dravivia.sdk.data.jackson.addresses

class DeliveryAddress(
    var id: String? = null,
    var addressLine1: String? = null,
    var city: String? = null,
    var state: String? = null,
    var zipCode: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null
)
