package com.dravivia.sdk.network

/**
 * Marks a call that carries the signed-in user's "Authorization: Bearer <access_token>" header.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AUTHHEADER
