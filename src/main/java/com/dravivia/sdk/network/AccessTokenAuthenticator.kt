/*
 * Refreshes an expired access token when OkHttp reports an authentication challenge, then retries
 * the failed request with the new token. authenticate reads the refresh token and user id from
 * SharedPreferences and calls ApiService.getNewAccessToken synchronously through NetworkClient. It
 * writes the new tokens and expiry back to those preferences and to SDKContext, so later requests
 * and later refreshes see the rotated values.
 */
package com.dravivia.sdk.network

import android.content.SharedPreferences
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.exceptions.DraviviaRestClientException
import com.dravivia.sdk.exceptions.RefreshTokenTimeExpirationException
import com.dravivia.sdk.exceptions.TokenRefreshException
import java.io.IOException
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AccessTokenAuthenticator(val sharedPreferences: SharedPreferences) : Authenticator {

    @Throws(IOException::class)
    override fun authenticate(
        route: Route?,
        response: okhttp3.Response
    ): Request? { // This is a synchronous call
        // The default is an empty string, so a missing key reaches the blank check below rather
        // than the refresh call.
        val refreshToken: String? = sharedPreferences.getString("refresh_token", "")

        // Only requests that already carried an Authorization header are retried; returning null
        // makes OkHttp deliver the original failed response.
        val hasOAuthToken = response.request.header("Authorization") != null
        if (hasOAuthToken) {
            if (refreshToken.isNullOrBlank()) return null

            val service: ApiService = NetworkClient.getService(sharedPreferences)
            try {
                val tokenResponse =
                    service.getNewAccessToken(
                        SDKContext.getContextInstance().clientId,
                        sharedPreferences.getString("userId", "")!!, refreshToken, "refresh_token", "read write"
                    ).execute()
                if (!tokenResponse.isSuccessful) throw TokenRefreshException()
                val accessTokenResponse = tokenResponse.body()
                if (accessTokenResponse != null) {
                    SDKContext.getContextInstance().setAccessToken(accessTokenResponse.accessToken)
                    SDKContext.getContextInstance().setAccountID(accessTokenResponse.accountId)
                    // Expiry is stored in epoch seconds: 5,000,000 ms gives 5,000 s, and with
                    // expiresIn 3600 it becomes 8,600.
                    val expirationTime = System.currentTimeMillis() / 1000 + accessTokenResponse.expiresIn
                    val edit = sharedPreferences.edit()
                    edit.putString("refresh_token", accessTokenResponse.refreshToken)
                    edit.putString("access_token", accessTokenResponse.accessToken)
                    edit.putLong("access_token_expiration_time", expirationTime)
                    edit.apply()

                    // Copies the failed request with its Authorization header replaced, and OkHttp
                    // sends that copy as the retry.
                    return response.request.newBuilder()
                        .header("Authorization", "Bearer " + accessTokenResponse.accessToken)
                        .build()
                }
                return null // Null indicates no attempt to re-authenticate with this request.
            } catch (e: DraviviaRestClientException) {
                // An invalid_grant code maps to RefreshTokenTimeExpirationException; any other
                // code, or none, maps to TokenRefreshException.
                if (e.draviviaCode != null && e.draviviaCode == "invalid_grant") throw RefreshTokenTimeExpirationException() else throw TokenRefreshException()
            }
        } else return null
    }
}
