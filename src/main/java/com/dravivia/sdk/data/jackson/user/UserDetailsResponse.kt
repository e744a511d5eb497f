/*
 * Holds the user's details as Jackson reads them, and each field stays null when absent.
 */
package com.dravivia.sdk.data.jackson.user

class UserDetailsResponse(
    var userId: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var phoneNumber: String? = null
)
