/*
 * Checks how StoreSortUtil orders stores and which ones it flags closed. Each store gets pickup or
 * delivery hours placed an hour before or after the current time, in one zone chosen at run time.
 * Each case sets the shared OrderManager order type, hands a list to a new StoreSortUtil and reads
 * the ids back in sorted order. Open state is judged indirectly by pitting a store against one
 * with no hours. The cases cover order type, delivery radius, a 30-mile distance cut, temporary
 * hours, off days, view-only locations and stores missing hours or a zone.
 */
package com.ce.android.base.app

import android.location.Location
import com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType
import com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
import com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
import com.ce.android.base.app.fragment.StoresTabFragment.StoresFragmentMode
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.StoreSortUtil
import com.dravivia.sdk.data.jackson.stores.DiffTimeSlot
import com.dravivia.sdk.data.jackson.stores.OrderHours
import com.dravivia.sdk.data.jackson.stores.SameTimeSlot
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.TemporaryOptions
import com.dravivia.sdk.data.jackson.stores.TimeSlot
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreSortUtilTest {

    // Hours are set in a zone where now ± 3 h stays within today and whose clock is 3 h or more
    // off the JVM's, so reading them in the wrong zone would misplace them.
    private val zone = listOf("Asia/Tokyo", "America/New_York", "Pacific/Honolulu", "Asia/Kolkata", "Europe/London")
        .map(ZoneId::of).first {
            val t = ZonedDateTime.now(it)
            // Hour 3..20 keeps the OPEN slot's start (now − 1 h) and the CLOSED slot's end (now +
            // 3 h) on today's date; at 20:40, for example, the latest end is 23:40. If no listed
            // zone passes both tests, first throws NoSuchElementException and the class cannot be
            // built.
            t.hour in 3..20 && abs(t.offset.totalSeconds - ZonedDateTime.now().offset.totalSeconds) >= 3 * 3600
        }
    /**
     * Captured once, so every slot and date in a test is measured from the same instant.
     */
    private val now = ZonedDateTime.now(zone)
    /**
     * Distances are measured from this point; stores default to latitude 40.01, about 0.7 miles
     * north of it.
     */
    private val origin = Location("").apply { latitude = 40.0; longitude = -74.0 }

    /** Slot starting `from` hours from now and lasting two hours: OPEN holds now, CLOSED does not. */
    private fun slot(from: Long) = listOf(TimeSlot().apply {
        // Truncating to minutes makes toString give HH:mm; with OPEN (−1) the slot runs from now −
        // 1 h to now + 1 h, and with CLOSED (1) from now + 1 h to now + 3 h.
        startTime = now.toLocalTime().plusHours(from).truncatedTo(ChronoUnit.MINUTES).toString()
        endTime = now.toLocalTime().plusHours(from + 2).truncatedTo(ChronoUnit.MINUTES).toString()
    })

    /**
     * A null offset gives an empty list, i.e. no hours at all; otherwise one entry for today's
     * weekday name, such as MONDAY.
     */
    private fun hours(from: Long?) =
        from?.let { listOf(OrderHours().apply { dayOfWeek = now.dayOfWeek.name; timeSlots = slot(it) }) } ?: emptyList()

    /**
     * ISO date of today plus the given days in the chosen zone, e.g. day(-1) is yesterday;
     * temporary ranges, per-date keys and off days all use it.
     */
    private fun day(plus: Long) = now.toLocalDate().plusDays(plus).toString()

    /**
     * One temporary period from day(start) to day(end); same applies one slot to every date in it,
     * while diff gives slots only for the listed day offsets.
     */
    private fun temp(start: Long, end: Long, same: Long? = null, diff: Map<Long, Long>? = null) = listOf(TemporaryOptions().apply {
        startDate = day(start); endDate = day(end)
        sameHoursPerDate = same?.let { SameTimeSlot().apply { timeSlots = slot(it) } }
        diffHoursPerDate = diff?.entries?.associate { (d, h) -> day(d) to DiffTimeSlot().apply { timeSlots = slot(h) } }
    })

    /**
     * Both services are accepted and the store is within the delivery radius by default, so each
     * case changes only the field it tests.
     */
    private fun store(id: String, pickup: Long? = null, delivery: Long? = null, lat: Double = 40.01) = Store().apply {
        storeId = id; latitude = lat; longitude = -74.0; timeZone = zone.id
        isPickupOrdersAccepted = true; isDeliveryOrdersAccepted = true; isWithInDeliveryRadius = true
        pickupOrderHours = hours(pickup); deliveryOrderHours = hours(delivery)
    }

    /**
     * The order type lives in the OrderManager singleton, so it is set on every call before the
     * util is built; otherwise the last test's type would still be in force.
     */
    private fun sort(type: OrderType?, vararg stores: Store, mode: StoresFragmentMode = StoresFragmentMode.ORDER): List<String> {
        OrderManager.getOrderManagerInstance().orderType = type
        return StoreSortUtil(stores.toMutableList(), mode, origin).stores.map { it.storeId }
    }

    /** Whether the store sorts ahead of one with no hours today, i.e. counts open. */
    private fun isOpen(s: Store, type: OrderType? = ORDER_TYPE_PICK_UP, mode: StoresFragmentMode = StoresFragmentMode.ORDER) =
        sort(type, store("none"), s, mode = mode).first() == s.storeId

    @Test
    fun pickupSortsOpenStoresFirstByPickupHoursAndFlagsClosedOnes() {
        // Its delivery hours are open, which shows that pickup ordering reads only pickup hours.
        val closed = store("closed", pickup = CLOSED, delivery = OPEN)
        val open = store("open", pickup = OPEN, delivery = CLOSED)
        assertEquals(listOf("open", "closed"), sort(ORDER_TYPE_PICK_UP, closed, open))
        assertTrue(closed.isStoreClose)
        assertFalse(open.isStoreClose)
    }

    @Test
    fun deliveryPutsStoresInRadiusFirstThenOpenByDeliveryHours() {
        // Open for delivery but outside the radius, and still sorted last.
        val outside = store("outside", delivery = OPEN).apply { isWithInDeliveryRadius = false }
        val closed = store("closed", pickup = OPEN, delivery = CLOSED)
        val open = store("open", pickup = CLOSED, delivery = OPEN)
        assertEquals(listOf("open", "closed", "outside"), sort(ORDER_TYPE_DELIVERY, outside, closed, open))
    }

    @Test
    fun onlyStoresUnder30MilesAreOrderedByOpenStateAndFartherOnesGoLast() {
        val near = store("near", pickup = CLOSED)
        // Latitude 40.41 is about 28 miles away (0.41° × 69 mi), so the open store moves ahead of
        // the closed near one; at 40.46, about 32 miles, the open store stays behind it.
        assertEquals(listOf("28mi", "near"), sort(ORDER_TYPE_PICK_UP, near, store("28mi", pickup = OPEN, lat = 40.41)))
        assertEquals(listOf("near", "32mi"), sort(ORDER_TYPE_PICK_UP, near, store("32mi", pickup = OPEN, lat = 40.46)))

        // Open, closed and far stores mixed in a list long enough for the sort to merge runs.
        val mixed = (0 until 32).map {
            // it % 8 % 3 runs 0,1,2,0,1,2,0,1 over each block of eight, so the 32 stores hold 12
            // open, 12 closed and 8 far ones.
            when (it % 8 % 3) {
                0 -> store("open$it", pickup = OPEN, delivery = OPEN)
                1 -> store("closed$it", pickup = CLOSED, delivery = CLOSED)
                else -> store("far$it", pickup = OPEN, delivery = OPEN, lat = 40.46)
            }
        }
        // Groups in the order open, closed, far, each keeping its input order.
        val expected = listOf("open", "closed", "far").flatMap { kind -> mixed.map { it.storeId }.filter { it.startsWith(kind) } }
        for (type in listOf(ORDER_TYPE_PICK_UP, ORDER_TYPE_DELIVERY, null)) {
            // MENU mode is used so that the null order type also sorts; ORDER mode with no type
            // leaves the list as given.
            assertEquals(expected, sort(type, *mixed.toTypedArray(), mode = StoresFragmentMode.MENU))
        }
    }

    @Test
    fun temporaryHoursCoveringTodayReplaceRegularHours() {
        // Temporary hours spanning yesterday to tomorrow override open regular hours with a closed
        // slot.
        assertFalse(isOpen(store("same", pickup = OPEN).apply { pickupTemporaryHours = temp(-1, 1, same = CLOSED) }))
        assertTrue(isOpen(store("noRegular").apply { pickupTemporaryHours = temp(0, 0, same = OPEN) }))
        assertTrue(isOpen(store("diff", pickup = CLOSED).apply { pickupTemporaryHours = temp(-1, 1, diff = mapOf(0L to OPEN)) }))
        // The period covers today but has no entry for it, so the regular open hours still apply.
        assertTrue(isOpen(store("diffOtherDay", pickup = OPEN).apply { pickupTemporaryHours = temp(-1, 1, diff = mapOf(1L to CLOSED)) }))
        // A period that ended yesterday is ignored, and the closed regular hours decide.
        assertFalse(isOpen(store("ended", pickup = CLOSED).apply { pickupTemporaryHours = temp(-2, -1, same = OPEN) }))
        assertTrue(isOpen(store("delivery", delivery = CLOSED).apply { deliveryTemporaryHours = temp(0, 1, same = OPEN) }, ORDER_TYPE_DELIVERY))
    }

    @Test
    fun offDaysAndViewOnlyLocationsCountClosed() {
        // Today sits second in the off-day list and still counts.
        val offToday = store("off", pickup = OPEN).apply { pickupOffDays = listOf(day(1), day(0)) }
        assertFalse(isOpen(offToday))
        assertTrue(offToday.isStoreClose)
        assertTrue(isOpen(store("offTomorrow", pickup = OPEN).apply { pickupOffDays = listOf(day(1)) }))
        assertFalse(isOpen(store("viewOnly", delivery = OPEN).apply { isViewOnlyLocationEnabled = true }, ORDER_TYPE_DELIVERY))

        val adjusted = store("adjusted", pickup = OPEN, delivery = OPEN)
        // Called on a util built over an empty list; its effect on the passed store shows only
        // through the later sort.
        StoreSortUtil(mutableListOf(), StoresFragmentMode.ORDER, origin).adjustForViewOnlyLocation(listOf(adjusted))
        // Even MENU mode with no order type, which counts either service, no longer treats the
        // adjusted store as open.
        assertFalse(isOpen(adjusted, null, StoresFragmentMode.MENU))
    }

    @Test
    fun menuModeWithoutOrderTypeCountsEitherServiceAndOtherModesKeepOrder() {
        assertTrue(isOpen(store("deliveryOnly", pickup = CLOSED, delivery = OPEN), null, StoresFragmentMode.MENU))
        // Delivery is not accepted and there are no delivery hours, so open pickup alone is
        // enough.
        assertTrue(isOpen(store("pickupOnly", pickup = OPEN).apply { isDeliveryOrdersAccepted = false }, null, StoresFragmentMode.MENU))
        val pickupOff = store("pickupOff", pickup = OPEN, delivery = CLOSED).apply { pickupOffDays = listOf(day(0)) }
        assertFalse(isOpen(pickupOff, null, StoresFragmentMode.MENU))
        assertTrue(pickupOff.isStoreClose)
        // ORDER mode with no order type keeps the input order, so even a store open for both
        // services stays behind the reference store.
        assertFalse(isOpen(store("open", pickup = OPEN, delivery = OPEN), null, StoresFragmentMode.ORDER))
    }

    @Test
    fun storeWithoutHoursOrZoneCountsClosedWithoutTheClosedFlag() {
        // store() already gave an empty list; this sets the field to null instead.
        val noHours = store("noHours").apply { pickupOrderHours = null }
        val noZone = store("noZone", pickup = OPEN).apply { timeZone = null }
        for (s in listOf(noHours, noZone)) {
            assertFalse(isOpen(s))
            // Unlike the off-day case, missing data leaves the closed flag unset.
            assertFalse(s.isStoreClose)
        }
    }

    private companion object {
        /**
         * Hour offsets for slot(): −1 starts an hour ago and 1 starts in an hour; each slot lasts
         * two hours.
         */
        const val OPEN = -1L
        const val CLOSED = 1L
    }
}
