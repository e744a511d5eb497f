/*
 * Wraps a list of delivery addresses; the list is null until set.
 */
package com.dravivia.sdk.data.jackson.addresses

class AddressListResponse(var addresses: List<DeliveryAddress>? = null)
