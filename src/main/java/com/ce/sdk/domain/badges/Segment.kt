package com.ce.sdk.domain.badges

/** One loyalty badge. */
class Segment(
    var segmentId: String? = null,
    var name: String? = null,
    var description: String? = null
)
