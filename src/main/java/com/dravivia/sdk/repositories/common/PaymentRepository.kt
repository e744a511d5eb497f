/*
 * Wraps an ApiService in a BaseRepository subclass that declares no methods.
 */
package com.dravivia.sdk.repositories.common

import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository

class PaymentRepository (private val applicationNetworkService: ApiService) : BaseRepository() {
}
