package com.dravivia.sdk.data.jackson.mobilelist

/** smallImage holds image names, resolved against the image base URL. */
class DisplayInfo(
    var title: String? = null,
    var shortDescription: String? = null,
    var smallImage: List<String>? = null
)
