package com.ce.android.base.app.util.cache

import java.util.Collections

/**
 * An in-memory cache of app-wide values, such as the signed-in user's details. It lasts as long
 * as the process.
 */
class SimpleCacheManager {
    private val cache: MutableMap<String, Any?> = Collections.synchronizedMap(HashMap())

    fun get(key: String): Any? = cache[key]

    fun put(key: String, value: Any?) {
        cache[key] = value
    }
}
