package com.dravivia.sdk.repositories

import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.exceptions.DraviviaRestClientException
import com.dravivia.sdk.network.NetworkClient
import retrofit2.HttpException

/**
 * Maps what a call threw to the DraviviaException the LiveData carries: an HTTP error keeps the
 * server's message, description and code; any other failure keeps its cause.
 */
open class BaseRepository {

    fun handleNetworkExceptions(throwable: Throwable): DraviviaException = throwable.handleNetworkExceptions()

    @JvmName("mapNetworkException")
    fun Throwable.handleNetworkExceptions(): DraviviaException = when (this) {
        is DraviviaException -> this
        is HttpException -> {
            val error = runCatching { NetworkClient.objectMapper.readTree(response()?.errorBody()?.string()) }.getOrNull()
            DraviviaException(
                error?.path("message")?.asText(null) ?: message(),
                error?.path("description")?.asText(null),
                error?.path("code")?.asText(null),
                code(),
                this
            )
        }
        is DraviviaRestClientException -> DraviviaException(message, null, draviviaCode, httpStatus, this)
        else -> DraviviaException(message ?: javaClass.simpleName, null, null, null, this)
    }
}
