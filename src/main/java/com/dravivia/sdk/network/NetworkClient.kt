/*
 * Builds one Retrofit ApiService and caches it. The service is reused while callers pass the same
 * preferences object and the same stored base URL. Every request goes through headerInterceptor,
 * which reads the annotations of the ApiService method that made the call. An error reply to an
 * @AUTHREQUESTHEADER call that carries a code is thrown as a DraviviaRestClientException inside
 * the chain; every other reply passes on to Retrofit unchanged.
 */
package com.dravivia.sdk.network

import android.content.SharedPreferences
import com.dravivia.sdk.exceptions.DraviviaRestClientException
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Builds the ApiService for the base URL in the "api_base_url" setting. Calls marked @AUTHHEADER get
 * the stored access token as a bearer header; AccessTokenAuthenticator answers their 401s.
 */
object NetworkClient {

    /**
     * The converter and BaseRepository's error parsing share this mapper. Unknown JSON properties
     * are skipped instead of failing, and null fields are left out of request bodies.
     */
    @JvmField
    val objectMapper: ObjectMapper = ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL)

    private var service: ApiService? = null
    private var serviceKey: Pair<SharedPreferences, String>? = null

    @JvmStatic
    @Synchronized
    fun getService(sharedPreferences: SharedPreferences): ApiService {
        val baseUrl = sharedPreferences.getString("api_base_url", null)
            ?: throw IllegalStateException("The api_base_url setting is missing")
        val key = sharedPreferences to baseUrl
        // Example: the same preferences and URL reuse the cached service. A changed api_base_url
        // builds a new client, interceptor and authenticator.
        service?.let { if (serviceKey == key) return it }
        val client = OkHttpClient.Builder()
            .addInterceptor(headerInterceptor(sharedPreferences))
            .authenticator(AccessTokenAuthenticator(sharedPreferences))
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .build()
            .create(ApiService::class.java)
            .also { service = it; serviceKey = key }
    }

    private fun headerInterceptor(sharedPreferences: SharedPreferences) = Interceptor { chain ->
        val method = chain.request().tag(Invocation::class.java)?.method()
        // Retrofit tags each request with its Invocation, which gives the calling method. A
        // request without that tag counts as unmarked.
        val request = if (method?.isAnnotationPresent(AUTHHEADER::class.java) == true) {
            chain.request().newBuilder()
                .header("Authorization", "Bearer " + sharedPreferences.getString("access_token", ""))
                .build()
        } else chain.request()
        val response = chain.proceed(request)
        if (!response.isSuccessful && method?.isAnnotationPresent(AUTHREQUESTHEADER::class.java) == true) {
            // peekBody copies up to 65536 bytes without using up the body, so the reply stays
            // readable for Retrofit. A body that is not JSON gives null.
            val error = runCatching { objectMapper.readTree(response.peekBody(65536).string()) }.getOrNull()
            val code = error?.path("code")?.asText(null)
            // Example: a 400 reply with a code of invalid_grant throws with that code, its message
            // and 400. An error reply without a code passes through.
            if (code != null) {
                // The response is closed here because the exception replaces it, and nothing else
                // will close it.
                response.close()
                throw DraviviaRestClientException(code, error.path("message").asText(null), response.code)
            }
        }
        response
    }
}
