package com.dravivia.sdk.exceptions

import java.io.IOException

/**
 * An error reply of the REST API raised inside OkHttp's chain, with the server's code.
 */
class DraviviaRestClientException(
    val draviviaCode: String?,
    message: String?,
    val httpStatus: Int
) : IOException(message)
