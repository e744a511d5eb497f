/*
 * Lets a plain Kotlin lambda be registered where an androidx Observer is needed; onChanged hands
 * each value to it unchanged.
 */
package com.ce.android.base.app.fragment

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Wraps a function as a LiveData Observer; equality follows the wrapped function
internal class OrdersPickupObserverAdapter(
        private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Matching equals and hashCode make two wrappers of one lambda count as the same observer for
     * any lookup by equals.
     */
    override fun equals(other: Any?): Boolean =
            other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(input: Any?) = function.invoke(input)
}
