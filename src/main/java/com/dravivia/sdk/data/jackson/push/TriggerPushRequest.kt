/*
 * Request type for triggering a push; it declares no fields.
 */
package com.dravivia.sdk.data.jackson.push

class TriggerPushRequest
