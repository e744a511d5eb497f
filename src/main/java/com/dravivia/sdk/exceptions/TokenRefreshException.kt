package com.dravivia.sdk.exceptions

import java.io.IOException

/**
 * The access token could not be refreshed.
 */
class TokenRefreshException : IOException("The access token could not be refreshed")
