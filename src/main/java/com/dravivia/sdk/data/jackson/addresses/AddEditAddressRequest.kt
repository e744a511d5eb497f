package com.dravivia.sdk.data.jackson.addresses

/** A delivery address to add (no id) or edit (with id): the same fields the address list holds. */
typealias AddEditAddressRequest = DeliveryAddress
