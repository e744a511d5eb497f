package com.dravivia.sdk.exceptions

import java.io.IOException

/**
 * The refresh token itself was refused (invalid_grant): the user has to sign in again.
 */
class RefreshTokenTimeExpirationException : IOException("The refresh token has expired")
