package com.dravivia.sdk

import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderItem
import com.dravivia.sdk.data.jackson.order.OrderUpdateItem
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest
import com.dravivia.sdk.repositories.common.OrderRepository
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrdersTest : ServerTestBase() {

    /**
     * Lazy so it is built after startServer has set prefs; service reads prefs, which is still
     * uninitialised while the test object is constructed.
     */
    private val vm by lazy { OrderTypeSelectionViewModel(service, db) }

    private fun newOrder(storeId: String = "S100") = vm.createOrderStatusLiveData.nextEvent {
        vm.createAnOrder(Order(storeId, "PICKUP"), mapOf("storeId" to storeId))
    }.left().orderId!!

    /**
     * Returns the Boolean carried by the Left result.
     */
    private fun update(orderId: String, vararg ops: OrderUpdateItem) =
        vm.updateOrderStatusLiveData.nextEvent { vm.updateOrder(OrderUpdateRequest(ops.toList()), orderId) }.left()

    @Test
    fun updateOrderIsTrueOnlyWithSuccess() {
        val orderId = newOrder()
        assertTrue(update(orderId, OrderUpdateItem("replace", "/orderType", "DELIVERY"), OrderUpdateItem("replace", "/storeId", "S200")))
        // A refused update still arrives as Left(false), not as Right.
        assertFalse(update(orderId, OrderUpdateItem("remove", "/orderType", null)))
        assertFalse(update(orderId, OrderUpdateItem("replace", "/tip", "5")))
        assertFalse(update("O-unknown", OrderUpdateItem("replace", "/orderType", "PICKUP")))
    }

    @Test
    fun addOrderItemsCountsAllItemsOfTheOrder() {
        val orderId = newOrder()
        fun add(orderId: String, vararg items: OrderItem) =
            vm.addOrderItemStatusLiveData.nextEvent { vm.addOrderItems(orderId, "en", AddOrderItemRequest(items.toList())) }
        // The item without a quantity counts as one here, so 2 + 1 = 3; the next call adds 2 to
        // reach 5, so itemCount is the order's running total.
        assertEquals(3, add(orderId, OrderItem("I-1", 2), OrderItem("I-2")).left().itemCount)
        assertEquals(5, add(orderId, OrderItem("I-3", 2)).left().itemCount)
        assertEquals("Unknown order", add("O-unknown", OrderItem("I-1")).right().getErrorMessage())
    }

    @Test
    fun imHereListsEligibleOrdersUntilMarked() = runBlocking {
        val repo = OrderRepository(service, db)
        val first = newOrder()
        val second = newOrder("S200")
        // The repository is used directly rather than through a view model, so its value is read
        // once the suspend call returns.
        repo.getImHereStatus(Paging(10, 0))
        assertEquals(listOf(first, second), repo.imHereLiveData.value!!.left().orders!!.map { it.orderId })

        repo.markImHere(ImHereRequest(userId, first))
        assertEquals("SUCCESS", repo.markImHereLiveData.value!!.peekContent().left().status)
        repo.getImHereStatus(Paging(10, 0))
        assertEquals(listOf(second), repo.imHereLiveData.value!!.left().orders!!.map { it.orderId })

        // A second mark for the same order is refused.
        repo.markImHere(ImHereRequest(userId, first))
        assertEquals("Not eligible", repo.markImHereLiveData.value!!.peekContent().right().getErrorMessage())
    }
}
