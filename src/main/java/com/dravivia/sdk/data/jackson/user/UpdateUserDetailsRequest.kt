/*
 * Update request for user details; the class declares no properties.
 */
package com.dravivia.sdk.data.jackson.user

class UpdateUserDetailsRequest
