package com.dravivia.sdk.data.jackson.oauth

import com.fasterxml.jackson.annotation.JsonProperty

/** Reply of the OAuth token endpoint; expiresIn is in seconds. */
class AuthenticationResponse {
    @field:JsonProperty("access_token")
    var accessToken: String? = null

    @field:JsonProperty("refresh_token")
    var refreshToken: String? = null

    @field:JsonProperty("account_id")
    var accountId: String? = null

    @field:JsonProperty("expires_in")
    var expiresIn: Long = 0
}
