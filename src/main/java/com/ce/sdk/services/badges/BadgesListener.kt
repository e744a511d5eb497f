package com.ce.sdk.services.badges

import com.ce.sdk.domain.badges.BadgesResponse
import com.dravivia.sdk.exceptions.DraviviaException

/**
 * Receives the result of BadgesService.getBadges on the main thread.
 */
interface BadgesListener {

    fun onBadgesSuccess(response: BadgesResponse?)

    fun onBadgesError(error: DraviviaException)
}
