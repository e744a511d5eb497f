package com.ce.sdk.domain.badges

/** The signed-in user's loyalty badges. */
class BadgesResponse(var segments: List<Segment>? = null)
