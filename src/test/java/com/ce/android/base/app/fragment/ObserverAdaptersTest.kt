/*
 * Checks that each of the three observer adapters equals another adapter wrapping the same
 * function, shares its hash code, differs from the bare function and forwards onChanged to it.
 */
package com.ce.android.base.app.fragment

import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ObserverAdaptersTest {

    @Test
    fun equalityFollowsTheWrappedFunctionAndOnChangedCallsIt() {
        val seen = mutableListOf<Any?>()
        val function: (Any?) -> Unit = { seen += it }
        val other: (Any?) -> Unit = {}
        val wrappers = listOf<((Any?) -> Unit) -> Observer<Any?>>(
            ::LoyaltyHistoryObserverAdapter, ::OrdersDeliveryObserverAdapter, ::OrdersPickupObserverAdapter)
        for (wrap in wrappers) {
            val observer = wrap(function)
            assertEquals(wrap(function), observer)
            assertEquals(function.hashCode(), observer.hashCode())
            assertNotEquals(wrap(other), observer)
            assertNotEquals(observer, function as Any)
            // Passing the constructor itself as the value lets the final check confirm that every
            // call reached the function, in order.
            observer.onChanged(wrap)
        }
        assertEquals(wrappers, seen)
    }
}
