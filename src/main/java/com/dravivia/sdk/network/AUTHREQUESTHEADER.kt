package com.dravivia.sdk.network

/**
 * Marks a call to the OAuth token endpoint. Its error reply carries an OAuth code, which NetworkClient
 * raises as a DraviviaRestClientException.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AUTHREQUESTHEADER
