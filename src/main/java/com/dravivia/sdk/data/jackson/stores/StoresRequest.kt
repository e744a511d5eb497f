package com.dravivia.sdk.data.jackson.stores

import com.dravivia.sdk.data.jackson.Paging

/** Search for locations around a point; radius is in miles. Sent as query parameters. */
class StoresRequest(
    var paging: Paging = Paging(),
    var radius: Int = 0,
    var location: StoresRequest.Location = StoresRequest.Location(),
    var isCatering: Boolean = false,
    var isMenuBrowsing: Boolean = false,
    var isWithInDeliveryRadius: Boolean = false
) {
    class Location(var latitude: Double = 0.0, var longitude: Double = 0.0)
}
