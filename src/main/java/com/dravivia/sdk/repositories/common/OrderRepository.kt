/*
 * Wraps order-related network calls and publishes each outcome on a LiveData field instead of
 * returning it. Every suspend method runs its call inside runCatching. On success it posts
 * Either.left with the response, and on failure it posts Either.right with the throwable mapped by
 * handleNetworkExceptions. All results except the im-here listing are wrapped in SingleLiveEvent.
 * A successful order creation also requests the store menu through an internal LocationRepository,
 * which is handed the same create-order LiveData.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.OrderUpdateItemForNetwork
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.ImHereResponse
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse
import com.dravivia.sdk.data.jackson.order.OrderUpdateItem
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import retrofit2.Response

class OrderRepository(
    private val applicationNetworkService: ApiService,
    private val databaseHelper: DatabaseHelper
) : BaseRepository() {

    /**
     * Unlike the other result fields, this one is not wrapped in SingleLiveEvent, so observers
     * receive the raw Either.
     */
    val imHereLiveData = MutableLiveData<Either<OrderHistoryResponse, DraviviaException>>()
    val markImHereLiveData =
        MutableLiveData<SingleLiveEvent<Either<ImHereResponse, DraviviaException>>>()
    val createOrderStatusLiveData =
        MutableLiveData<SingleLiveEvent<Either<CreateOrderResponse, DraviviaException>>>()
    val updateOrderStatusLiveData =
        MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>>()
    val addOrderItemStatusLiveData =
        MutableLiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>>()

    /**
     * Built from the same ApiService and DatabaseHelper this repository receives, and used only
     * after an order is created.
     */
    private val locationRepository: LocationRepository =
        LocationRepository(applicationNetworkService, databaseHelper)

    /**
     * Results are assigned with value rather than postValue, so, as LiveData requires, this and
     * the other methods must run on the main thread.
     */
    suspend fun getImHereStatus(paging: Paging) {
        runCatching {
            // Count and current page go over the wire as strings, for example a Paging with count
            // 20 and page 1 becomes "20" and "1", alongside the SDKContext language code.
            applicationNetworkService.getImHere(
                paging.count.toString(),
                paging.currentPage.toString(),
                SDKContext.getContextInstance().languageCode
            )
        }
            .onSuccess {
                imHereLiveData.value = Either.left(it)
            }
            .onFailure {
                imHereLiveData.value = Either.right(handleNetworkExceptions(it))
            }
    }

    suspend fun markImHere(imHereRequest: ImHereRequest) {
        runCatching {
            // The user id is read from the request and passed as its own argument, and the full
            // request is sent as well.
            applicationNetworkService.markImHere(imHereRequest.userId, imHereRequest)
        }
            .onSuccess {
                markImHereLiveData.value = SingleLiveEvent(Either.left(it))
            }
            .onFailure {
                markImHereLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(it)))
            }
    }

    suspend fun createAnOrder(
        createOrderRequest: Order,
        storeMenuParams: Map<String, String>
    ) {
        runCatching {
            applicationNetworkService.createAnOrder(createOrderRequest)
        }
            .onSuccess {
                // Refresh the store menu before reporting the created order
                locationRepository.getStoreMenu(storeMenuParams, createOrderStatusLiveData)
                // Assigned after getStoreMenu returns, so the created-order value replaces
                // whatever that call had set on the shared LiveData by then.
                createOrderStatusLiveData.value = SingleLiveEvent(Either.left(it))
            }
            .onFailure {
                // A failed creation skips the store menu request entirely.
                createOrderStatusLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(it)))
            }
    }

    suspend fun updateOrder(
        orderUpdateRequest: OrderUpdateRequest,
        orderId: String
    ) {
        runCatching {
            // Domain update items are converted to their network form before sending.
            applicationNetworkService.updateOrder(orderId, convertToNetworkOrderUpdateItem(orderUpdateRequest.orderUpdateItems))
        }
            .onSuccess { response: Response<Unit> ->
                // The server reports the outcome in the "dravivia-code" header
                val isSuccess =
                    response.headers()["dravivia-code"] == "SUCCESS"
                // Left(false) means the call completed but the header was missing or held another
                // value, such as "FAILED"; only thrown errors reach Right.
                updateOrderStatusLiveData.value = SingleLiveEvent(Either.left(isSuccess))
            }
            .onFailure {
                updateOrderStatusLiveData.value = SingleLiveEvent(Either.right(handleNetworkExceptions(it)))
            }
    }

    suspend fun addOrderItems(
        orderId: String,
        langCode: String,
        addOrderItemRequest: AddOrderItemRequest
    ) {
        runCatching {
            applicationNetworkService.addOrderItems(orderId, langCode, addOrderItemRequest)
        }
            .onSuccess {
                addOrderItemStatusLiveData.value = SingleLiveEvent(Either.left(it))
            }
            .onFailure {
                addOrderItemStatusLiveData.value =
                    SingleLiveEvent(Either.right(handleNetworkExceptions(it)))
            }
    }

    private fun convertToNetworkOrderUpdateItem(orderUpdateItems: List<OrderUpdateItem>): List<OrderUpdateItemForNetwork> {
        // Copies op, path and value item by item, keeping order; an empty list yields an empty
        // list.
        return orderUpdateItems.map { item ->
            OrderUpdateItemForNetwork(item.op, item.path, item.value)
        }
    }
}
