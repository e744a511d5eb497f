package com.dravivia.sdk.exceptions

import android.content.Context

/**
 * A failed call as the app shows it: the server's error message, description and code, or the
 * cause of a network failure.
 */
class DraviviaException(
    private val errorMessage: String?,
    private val errorDescription: String?,
    val draviviaCode: String? = null,
    val httpStatus: Int? = null,
    cause: Throwable? = null
) : Exception(errorMessage, cause) {

    fun getErrorMessage(): String? = errorMessage

    /**
     * The server's description; the context is there for callers that show it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getErrorDescription(context: Context): String? = errorDescription
}
