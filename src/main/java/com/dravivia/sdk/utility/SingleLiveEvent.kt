package com.dravivia.sdk.utility

/**
 * Content posted through LiveData that is to be handled once, such as an error to show.
 */
class SingleLiveEvent<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
