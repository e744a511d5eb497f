/*
 * Runs the address list, address add and user detail calls, and sets each result on its own
 * LiveData as an Either. Failures are mapped by handleNetworkExceptions. The add result is wrapped
 * in a SingleLiveEvent, so an observer that reads contentIfNotHandled acts on it once, even when
 * the same value is delivered again.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

/**
 * The user's addresses and details. Like the other repositories, it posts on the main thread.
 */
class UserOperationsRepository(private val applicationNetworkService: ApiService) : BaseRepository() {

    val addressListLiveData = MutableLiveData<Either<AddressListResponse, DraviviaException>>()
    /**
     * The add status is wrapped so a screen coming back does not act on an old result twice.
     */
    val addAddressStatusLiveData = MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>>()
    val userDetailLiveData = MutableLiveData<Either<UserDetailsResponse, DraviviaException>>()

    suspend fun getAddressList(clientId: String) {
        runCatching { applicationNetworkService.getAddressList(clientId) }
            .onSuccess { addressListLiveData.value = Either.left(it) }
            .onFailure { addressListLiveData.value = Either.right(handleNetworkExceptions(it)) }
    }

    /**
     * Posts true when the server accepted the address, false for an error status.
     */
    suspend fun addAddress(addEditAddressRequest: AddEditAddressRequest) {
        // An error status arrives inside the reply and sets Left(false). Right carries only what
        // the call itself threw.
        runCatching { applicationNetworkService.addAddress(addEditAddressRequest) }
            .onSuccess { addAddressStatusLiveData.value = SingleLiveEvent(Either.left(it.isSuccessful)) }
            .onFailure { addAddressStatusLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(it))) }
    }

    suspend fun getUserDetails() {
        runCatching { applicationNetworkService.getUserDetails() }
            .onSuccess { userDetailLiveData.value = Either.left(it) }
            .onFailure { userDetailLiveData.value = Either.right(handleNetworkExceptions(it)) }
    }
}
