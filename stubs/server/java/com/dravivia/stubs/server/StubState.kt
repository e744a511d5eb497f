package com.dravivia.stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * The stand-in server's memory: the data file (stub-data.json) plus what the calls change (tokens,
 * orders, addresses, gift cards) and the hooks tests use to steer it.
 */
class StubState(val mapper: ObjectMapper) {

    /** An error answer: status, error code, short message and human description. */
    class ApiError(val status: Int, val code: String, message: String, val description: String) : Exception(message)

    private class Failure(val status: Int, val message: String, val description: String, val once: Boolean)

    val data: JsonNode = StubState::class.java.getResourceAsStream("/stub-data.json").use { mapper.readTree(it) }
    val clientId: String = data["clientId"].asText()
    val user: JsonNode = data["user"]
    val userId: String = user["userId"].asText()
    val stores: Map<String, ObjectNode> = data["stores"].associate { it["storeId"].asText() to it.deepCopy<ObjectNode>() }

    /** The valid tokens; null once expired or replaced. */
    @Volatile var accessToken: String? = data["auth"]["accessToken"].asText()
    @Volatile var refreshToken: String? = data["auth"]["refreshToken"].asText()

    val orders = LinkedHashMap<String, ObjectNode>()
    val addresses: ArrayNode = data["addresses"].deepCopy()
    val pendingGiftCards = HashMap<String, String?>()
    val giftCards = HashSet<String>()
    private val failures = HashMap<String, Failure>()
    private var counter = 1000

    fun nextId(prefix: String) = synchronized(this) { "$prefix${++counter}" }

    // Hooks for tests

    /** The current access token stops working; the refresh token still does. */
    fun expireAccessToken() { accessToken = null }

    /** Answers [path] (relative to the API root, no query, e.g. "useraccounts") with an HTTP error, once or until cleared. */
    @Synchronized
    fun failPath(path: String, status: Int, message: String, description: String = "The stand-in was told to fail $path", once: Boolean = true) {
        failures[path] = Failure(status, message, description, once)
    }

    @Synchronized
    fun clearFailures() = failures.clear()

    /** Makes the store's first catalog carry a description of [chars] characters, so its JSON is at least that long. */
    fun setCatalogSize(storeId: String, chars: Int) {
        (stores.getValue(storeId)["catalogs"][0]["displayInfo"][0] as ObjectNode).put("shortDescription", "m".repeat(chars))
    }

    @Synchronized
    fun takeFailure(path: String): ApiError? = failures[path]?.let {
        if (it.once) failures.remove(path)
        ApiError(it.status, "SERVER_ERROR", it.message, it.description)
    }
}
