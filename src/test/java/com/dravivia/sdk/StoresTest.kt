/*
 * Tests store lookups and the menu caching that follows order creation, against the test server.
 * Locations and details come through OrderTypeSelectionViewModel. Creating an order also fetches
 * the store's catalog, sending the stored checksum and writing rows to the local database, which
 * the cases read back through db. For catalog failures, cache eviction, large catalogs and HTTP or
 * network errors, each case checks what reaches LiveData and what stays in the database.
 */
package com.dravivia.sdk

import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.Customer
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.NetworkClient
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoresTest : ServerTestBase() {

    private val vm by lazy { OrderTypeSelectionViewModel(service, db) }

    /**
     * Four stores per page around one point, with delivery-radius marks requested.
     */
    private fun nearby(page: Int) = StoresRequest(Paging(4, page), 10, StoresRequest.Location(39.9526, -75.1652), isWithInDeliveryRadius = true)

    /**
     * Each order is a PICKUP order with a customer, and each one also triggers a catalog request
     * for that store.
     */
    private fun order(storeId: String) = vm.createOrderStatusLiveData.nextEvent {
        vm.createAnOrder(Order(storeId, "PICKUP", Customer("ada.lane@example.com", "Ada", "Lane")), mapOf("storeId" to storeId, "langCode" to "en"))
    }.left()

    private fun catalogRows(storeId: String) = db.catalogDao.queryForEq("storeId", storeId)

    @Test
    fun locationsNearAPointArePagedByTitleWithDeliveryMarks() {
        val first = vm.locationsLiveData.nextEvent { vm.getLocations(nearby(0)) }.left()
        assertEquals(listOf("S500", "S400", "S300", "S200"), first.stores!!.map { it.storeId })
        assertEquals(listOf(true, true, false, true), first.stores!!.map { it.isWithInDeliveryRadius })
        // Six stores in all, so the second page holds the last two.
        assertEquals(6, first.paging!!.totalCount)
        val second = vm.locationsLiveData.nextEvent { vm.getLocations(nearby(1)) }.left()
        assertEquals(listOf("S100", "S600"), second.stores!!.map { it.storeId })
        assertTrue(second.stores!!.none { it.isWithInDeliveryRadius })
    }

    @Test
    fun locationDetailsAndAnUnknownStore() {
        // next rather than nextEvent: this LiveData posts the result itself, not an event wrapper.
        val store = vm.orderLocationDetailLiveData.next { vm.getLocationDetails("S300", "en") }.left()
        assertEquals("America/New_York", store.timeZone)
        assertFalse(store.isDeliveryOrdersAccepted)
        assertEquals(listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY"), store.pickupOrderHours.map { it.dayOfWeek })
        assertEquals("20:00", store.pickupOrderHours[0].timeSlots[0].endTime)

        val error = vm.orderLocationDetailLiveData.next { vm.getLocationDetails("S999", "en") }.right()
        assertEquals("Unknown store", error.getErrorMessage())
        assertEquals("No store S999", error.getErrorDescription(context))
        // The HTTP status is kept on the exception.
        assertEquals(404, error.httpStatus)
    }

    @Test
    fun createdOrderCachesTheStoreMenuAndACurrentMenuWritesNothing() {
        assertNotNull(order("S100").orderId)
        // With nothing cached yet, the first request sends an empty checksum.
        assertEquals("", requests("cachedcatalogs").single().requestUrl!!.queryParameter("checksum"))
        val checksum = db.getCheckSum("S100")!!
        assertEquals(40, checksum.length)
        val rows = catalogRows("S100")
        // Catalog ids are stored with their JSON quotes.
        assertEquals(listOf("\"C-S100-1\"", "\"C-S100-2\""), rows.map { it.catalogId })
        assertEquals("Breakfast", NetworkClient.objectMapper.readValue(rows[0].catalogJson, CatalogResponse::class.java).displayInfo!![0].title)

        order("S100")
        // The second order sends the saved checksum, and the row ids stay the same, so an
        // unchanged menu rewrites nothing.
        assertEquals(checksum, requests("cachedcatalogs").last().requestUrl!!.queryParameter("checksum"))
        assertEquals(rows.map { it.id }, catalogRows("S100").map { it.id })
    }

    @Test
    fun aMenuErrorIsReportedAndKeepsTheCachedMenu() {
        order("S100")
        val checksum = db.getCheckSum("S100")
        val rows = catalogRows("S100").map { it.id }
        server.state.failPath("cachedcatalogs/compressed", 500, "Menus are down")
        val posted = mutableListOf<Either<CreateOrderResponse, DraviviaException>>()
        // Observing forever replays the last event at once; clearing the list drops it so that
        // only this order's posts remain.
        vm.createOrderStatusLiveData.observeForever { posted += it.peekContent() }
        posted.clear()

        order("S100")
        // The catalog error is posted first and the created order after it, while the cached
        // checksum and rows stay untouched.
        assertEquals("Menus are down", posted.first().right().getErrorMessage())
        assertNotNull(posted.last().left().orderId)
        assertEquals(checksum, db.getCheckSum("S100"))
        assertEquals(rows, catalogRows("S100").map { it.id })
    }

    @Test
    fun cacheKeepsFiveStoresAndSplitsALargeCatalog() {
        // A catalog of 2,500,000 characters, larger than the 2,000,000-character chunk checked
        // below.
        server.state.setCatalogSize("S200", 2_500_000)
        listOf("S100", "S200", "S300", "S400", "S500", "S600").forEach { order(it) }
        // Six orders leave five cached stores; the first, S100, loses both its checksum and its
        // catalog rows.
        assertEquals(5L, db.dao.countOf())
        assertNull(db.getCheckSum("S100"))
        assertTrue(catalogRows("S100").isEmpty())

        val chunks = catalogRows("S200")
        assertEquals(listOf(true, true), chunks.map { it.isCharacterLimitExceed })
        // The JSON runs past 2,000,000 characters, so it is stored as one full chunk plus the
        // remainder, both flagged.
        assertEquals(2_000_000, chunks[0].catalogJson!!.length)
        // Joining the chunks in query order gives back parseable JSON.
        val joined = NetworkClient.objectMapper.readValue(chunks.joinToString("") { it.catalogJson!! }, CatalogResponse::class.java)
        assertEquals(2_500_000, joined.displayInfo!![0].shortDescription!!.length)
    }

    @Test
    fun httpErrorAndNetworkFailureEndInRight() {
        server.state.failPath("locationsdetail/S100", 500, "Locations are down", "Try again later")
        val error = vm.orderLocationDetailLiveData.next { vm.getLocationDetails("S100", "en") }.right()
        assertEquals("Locations are down", error.getErrorMessage())
        assertEquals("Try again later", error.getErrorDescription(context))
        assertEquals(500, error.httpStatus)

        // With the server down, the call fails at the network layer and still ends in Right, with
        // the IOException as its cause.
        server.shutdown()
        val failure = vm.orderLocationDetailLiveData.next { vm.getLocationDetails("S100", "en") }.right()
        assertNotNull(failure.getErrorMessage())
        assertTrue(failure.cause is java.io.IOException)
    }
}
