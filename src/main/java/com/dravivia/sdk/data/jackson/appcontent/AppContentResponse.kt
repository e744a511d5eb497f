/*
 * Reply type for app content; it declares no fields or members.
 */
package com.dravivia.sdk.data.jackson.appcontent

class AppContentResponse
