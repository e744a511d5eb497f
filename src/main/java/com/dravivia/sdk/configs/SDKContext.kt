package com.dravivia.sdk.configs

import android.content.Context

/**
 * The SDK's settings as the app gives them (client id, language) and the tokens of the signed-in
 * user, kept in memory as AccessTokenAuthenticator refreshes them.
 */
class SDKContext private constructor(val context: Context, val clientId: String, var languageCode: String) {

    private var token: String? = null
    private var account: String? = null

    val accessToken: String? get() = token
    val accountId: String? get() = account

    fun setAccessToken(accessToken: String?) {
        token = accessToken
    }

    fun setAccountID(accountId: String?) {
        account = accountId
    }

    companion object {
        private var instance: SDKContext? = null

        @JvmStatic
        fun initialize(context: Context, clientId: String, languageCode: String): SDKContext =
            SDKContext(context.applicationContext, clientId, languageCode).also { instance = it }

        @JvmStatic
        fun getContextInstance(): SDKContext =
            instance ?: throw IllegalStateException("SDKContext.initialize was not called")
    }
}
