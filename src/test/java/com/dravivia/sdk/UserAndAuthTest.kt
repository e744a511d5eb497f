/*
 * Covers address and user-detail calls and the token refresh path against the test server. Each
 * case reads from OrderTypeSelectionViewModel's LiveData. The refresh cases also check the
 * server's recorded requests and the tokens written back to prefs. They differ only in the refresh
 * token left in prefs before the server expires the access token.
 */
package com.dravivia.sdk

import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.exceptions.RefreshTokenTimeExpirationException
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserAndAuthTest : ServerTestBase() {

    private val vm by lazy { OrderTypeSelectionViewModel(service, db) }

    private fun userDetails() = vm.userDetailsLiveData.next { vm.getUserDetails() }

    @Test
    fun addressListAndAddAddress() {
        assertEquals(listOf("210 Chestnut St"), vm.addressListLiveData.next { vm.getAddressList("dravivia-demo") }.left().addresses!!.map { it.addressLine1 })
        val added = vm.addAddressStatusLiveData.nextEvent {
            vm.addAddress(AddEditAddressRequest(null, "5 Elm St", "Philadelphia", "PA", "19103", 39.95, -75.17))
        }
        // The add result carries a Boolean; true means the server accepted the address.
        assertTrue(added.left())
        val addresses = vm.addressListLiveData.next { vm.getAddressList("dravivia-demo") }.left().addresses!!
        // The new address comes after the seeded one and gets an id from the server.
        assertEquals(listOf("210 Chestnut St", "5 Elm St"), addresses.map { it.addressLine1 })
        assertTrue(addresses[1].id!!.isNotEmpty())
    }

    @Test
    fun userDetailsOfTheSignedInUser() {
        val user = userDetails().left()
        assertEquals(userId, user.userId)
        assertEquals("ada.lane@example.com", user.email)
        assertEquals("Lane", user.lastName)
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheCallRetried() {
        val oldToken = server.state.accessToken
        server.state.expireAccessToken()
        // The call still succeeds after the access token expires, so the refresh and the retry
        // both happen inside it.
        assertEquals(userId, userDetails().left().userId)
        val newToken = server.state.accessToken!!
        assertEquals(1, requests("oauth/token").size)
        // The first attempt carries the old token and the retry carries the new one.
        assertEquals(listOf("Bearer $oldToken", "Bearer $newToken"), requests("useraccounts").map { it.getHeader("Authorization") })
        assertEquals(newToken, prefs.getString("access_token", null))
        assertEquals(server.state.refreshToken, prefs.getString("refresh_token", null))
        // The expiration time is stored in seconds, so it is compared with the current time in
        // seconds.
        assertTrue(prefs.getLong("access_token_expiration_time", 0) > System.currentTimeMillis() / 1000)
    }

    @Test
    fun refusedRefreshTokenEndsInRefreshTokenTimeExpiration() {
        // The server refuses a refresh token it does not know, and the exception's cause marks the
        // refresh as expired.
        prefs.edit().putString("refresh_token", "rt-stale").commit()
        server.state.expireAccessToken()
        assertTrue(userDetails().right().cause is RefreshTokenTimeExpirationException)
    }

    @Test
    fun noRefreshTokenMeansNoRefreshCall() {
        prefs.edit().remove("refresh_token").commit()
        server.state.expireAccessToken()
        // Without a refresh token, the 401 is returned as is and no refresh request is made.
        assertEquals(401, userDetails().right().httpStatus)
        assertTrue(requests("oauth/token").isEmpty())
    }
}
