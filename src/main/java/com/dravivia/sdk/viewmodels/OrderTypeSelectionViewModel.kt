/*
 * Connects the screen for choosing an order type to repository objects of three repository
 * classes, all built from one ApiService and one DatabaseHelper. Each public method starts a
 * coroutine in viewModelScope that calls one repository method and returns nothing. Results come
 * back only through the exposed LiveData fields, and each field is a Transformations.map over a
 * LiveData held by a repository. A caller must observe the field that matches a method to learn
 * its outcome. Coroutines launched here are cancelled when the ViewModel is cleared.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.LocationRepository
import com.dravivia.sdk.repositories.common.OrderRepository
import com.dravivia.sdk.repositories.common.UserOperationsRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

import kotlinx.coroutines.launch

class OrderTypeSelectionViewModel(
    applicationNetworkService: ApiService,
    databaseHelper: DatabaseHelper
) : ViewModel() {
    private val orderRepository =
        OrderRepository(applicationNetworkService, databaseHelper)
    private val locationRepository =
        LocationRepository(applicationNetworkService, databaseHelper)
    private val userOperationsRepository = UserOperationsRepository(applicationNetworkService)

    /**
     * Each mapped field unwraps the repository's nullable value with !!, so the repository must
     * not post null. As a mapping, it reads its source only while it has an active observer.
     */
    val createOrderStatusLiveData: LiveData<SingleLiveEvent<Either<CreateOrderResponse, DraviviaException>>> =
        Transformations.map(orderRepository.createOrderStatusLiveData) { it!! }

    val updateOrderStatusLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(orderRepository.updateOrderStatusLiveData) { it!! }

    /**
     * This holds a plain Either rather than a SingleLiveEvent, so a new observer receives the last
     * store result again.
     */
    val orderLocationDetailLiveData: LiveData<Either<Store, DraviviaException>> =
        Transformations.map(locationRepository.orderLocationDetailLiveData) { it!! }

    val addOrderItemStatusLiveData: LiveData<SingleLiveEvent<Either<AddOrderItemResponse,
            DraviviaException>>> =
        Transformations.map(orderRepository.addOrderItemStatusLiveData) { it!! }

    val addressListLiveData: LiveData<Either<AddressListResponse, DraviviaException>> =
        Transformations.map(userOperationsRepository.addressListLiveData) { it!! }

    val addAddressStatusLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        Transformations.map(userOperationsRepository.addAddressStatusLiveData) { it!! }

    private val userDetailsRepository = UserOperationsRepository(applicationNetworkService)

    /**
     * Unlike orderLocationDetailLiveData, the stores result here is wrapped in a SingleLiveEvent.
     */
    val locationsLiveData: LiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>> =
        Transformations.map(locationRepository.locationsLiveData) { it!! }

    val userDetailsLiveData: LiveData<Either<UserDetailsResponse, DraviviaException>> =
        Transformations.map(userDetailsRepository.userDetailLiveData) { it!! }

    /**
     * The launched Job is not kept, so one call cannot be cancelled on its own. The coroutine ends
     * when the repository call finishes or when the ViewModel is cleared. The outcome arrives on
     * createOrderStatusLiveData.
     */
    fun createAnOrder(createOrderRequest: Order, storeMenuParams: Map<String, String>) {
        viewModelScope.launch {
            orderRepository.createAnOrder(createOrderRequest, storeMenuParams)
        }
    }

    /**
     * The outcome arrives on updateOrderStatusLiveData as an Either of Boolean or
     * DraviviaException.
     */
    fun updateOrder(orderUpdateRequest: OrderUpdateRequest, orderId: String) {
        viewModelScope.launch {
            orderRepository.updateOrder(orderUpdateRequest, orderId)
        }
    }

    /**
     * The store for storeId arrives on orderLocationDetailLiveData.
     */
    fun getLocationDetails(storeId: String, langCode: String) {
        viewModelScope.launch {
            locationRepository.getLocationDetails(storeId, langCode)
        }
    }

    /**
     * The outcome arrives on addOrderItemStatusLiveData.
     */
    fun addOrderItems(orderId: String, langCode: String, addOrderItemRequest: AddOrderItemRequest) {
        viewModelScope.launch {
            orderRepository.addOrderItems(orderId, langCode, addOrderItemRequest)
        }
    }

    /**
     * The list for clientId arrives on addressListLiveData. Because that field holds a plain
     * Either, the last list is replayed to new observers.
     */
    fun getAddressList(clientId: String) {
        viewModelScope.launch {
            userOperationsRepository.getAddressList(clientId)
        }
    }

    /**
     * The outcome arrives on addAddressStatusLiveData.
     */
    fun addAddress(addEditAddressRequest: AddEditAddressRequest) {
        viewModelScope.launch {
            userOperationsRepository.addAddress(addEditAddressRequest)
        }
    }

    /**
     * The stores matching storesRequest arrive on locationsLiveData.
     */
    fun getLocations(storesRequest: StoresRequest){
        viewModelScope.launch {
            locationRepository.getLocations(storesRequest)
        }
    }

    /**
     * This method calls userDetailsRepository, not userOperationsRepository, to match the
     * source of userDetailsLiveData.
     */
    fun getUserDetails() {
        viewModelScope.launch {
            userDetailsRepository.getUserDetails()
        }
    }
}
