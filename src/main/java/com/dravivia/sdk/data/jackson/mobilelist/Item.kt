package com.dravivia.sdk.data.jackson.mobilelist

/** price is in thousandths of a dollar (12500 = $12.50). */
class Item(
    var displayInfo: List<DisplayInfo>? = null,
    var price: Long = 0,
    var orderingChannels: List<OrderingChannel>? = null
)
