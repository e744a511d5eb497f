package com.dravivia.stubs.server

import com.dravivia.stubs.cardentry.OneTimeCardTokenizer
import com.dravivia.stubs.server.StubState.ApiError
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import javax.imageio.ImageIO

/**
 * A stand-in of the brand's mobile API for tests, on 127.0.0.1 only. Every answer is computed from
 * the request and [state] (stub-data.json plus what earlier calls changed).
 */
class StubApiServer {

    private val mapper = ObjectMapper()
    private val server = MockWebServer()
    val state = StubState(mapper)

    /** Every request taken, in order (method, path with query, headers, body). */
    val requests: MutableList<RecordedRequest> = CopyOnWriteArrayList()
    val requestCount: Int get() = server.requestCount

    /** Starts on loopback at [port] (0 = any free port); returns the base URL, ending with "/". */
    fun start(port: Int = 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(state) { handle(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return "http://127.0.0.1:${server.port}/"
    }

    /** Closes the port and the open connections; a serving thread still ending on a busy machine is not waited for. */
    fun shutdown() = try { server.shutdown() } catch (e: IOException) { }

    private fun handle(req: RecordedRequest): MockResponse {
        requests.add(req)
        val url = req.requestUrl!!
        val path = url.encodedPath.removePrefix("/dravivia-mobile-api/")
        val route = "${req.method} $path"
        fun match(pattern: String): List<String>? {
            val p = pattern.split(' ', '/')
            val r = route.split(' ', '/')
            return if (p.size == r.size && p.indices.all { p[it] == "*" || p[it] == r[it] }) p.indices.filter { p[it] == "*" }.map { r[it] } else null
        }
        val body by lazy { req.body.clone().readUtf8() }
        val json by lazy { mapper.readTree(body) ?: mapper.createObjectNode() }
        fun authed(answer: () -> MockResponse): MockResponse {
            val token = state.accessToken
            if (token == null || req.getHeader("Authorization") != "Bearer $token") throw ApiError(401, "UNAUTHORIZED", "Unauthorized", "The access token is missing, unknown or expired")
            return answer()
        }
        return try {
            state.takeFailure(path)?.let { throw it }
            match("GET clients/*/webappconfig")?.let { requireClient(it[0]); reply(state.data["appConfig"]) }
                ?: match("GET locations")?.let { locations(url) }
                ?: match("GET locationsdetail/*")?.let { reply(publicStore(store(it[0]), null)) }
                ?: match("GET cachedcatalogs/compressed")?.let { storeMenu(url) }
                ?: match("PUT orders")?.let { createOrder(json) }
                ?: match("PUT orders/*/orderitems")?.let { addItems(order(it[0]), json) }
                ?: match("PATCH orders/*")?.let { patchOrder(order(it[0]), json) }
                ?: match("GET deliveryaddresses")?.let { authed { requireClient(url.queryParameter("clientId")); reply(obj().set("addresses", state.addresses)) } }
                ?: match("PUT save/singledeliveryaddress")?.let { authed { addAddress(json) } }
                ?: match("GET useraccounts")?.let { authed { reply(state.user) } }
                ?: match("GET orders-history")?.let { authed { imHereOrders(url) } }
                ?: match("POST users/*/orders/markimhere")?.let { authed { markImHere(it[0], json) } }
                ?: match("GET paymentinstruments")?.let { authed { reply(obj().set("paymentInstruments", state.data["paymentInstruments"])) } }
                ?: match("POST orders/payment/initorder")?.let { authed { initOrder(json) } }
                ?: match("POST giftcard/purchase")?.let { authed { purchaseGiftCard(req, json, prepare = false) } }
                ?: match("POST giftcard/purchase/payment/prepare")?.let { authed { purchaseGiftCard(req, json, prepare = true) } }
                ?: match("GET mygiftcard")?.let { authed { giftCard(url.queryParameter("cardIdentifier")) } }
                ?: match("POST oauth/token")?.let { token(req, body) }
                ?: match("GET loyaltyaccounts/badges")?.let { authed { reply(obj().set<JsonNode>("segments", mapper.valueToTree(page(state.data["badges"].toList(), url)))) } }
                ?: match("GET /images/*")?.let { image(it[0]) }
                ?: throw ApiError(404, "NOT_FOUND", "Not found", "The stand-in serves no $route")
        } catch (e: ApiError) {
            reply(obj().put("message", e.message).put("description", e.description).put("code", e.code), e.status)
        }
    }

    private fun obj(): ObjectNode = mapper.createObjectNode()

    /** The image host: a small PNG of one colour, taken from the image's name. */
    private fun image(name: String): MockResponse {
        val picture = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().apply { color = Color(name.hashCode() and 0xFFFFFF); fillRect(0, 0, 64, 64); dispose() }
        val png = ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
    }

    private fun reply(node: JsonNode, status: Int = 200) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(mapper.writeValueAsString(node))

    private fun bad(message: String, description: String, code: String = "BAD_REQUEST"): Nothing = throw ApiError(400, code, message, description)

    private fun requireClient(clientId: String?) {
        if (clientId != state.clientId) throw ApiError(404, "CLIENT_NOT_FOUND", "Unknown client", "No client $clientId")
    }

    private fun store(storeId: String?) = state.stores[storeId] ?: throw ApiError(404, "STORE_NOT_FOUND", "Unknown store", "No store $storeId")

    private fun order(orderId: String) = state.orders[orderId] ?: throw ApiError(404, "ORDER_NOT_FOUND", "Unknown order", "No order $orderId")

    private fun number(url: HttpUrl, name: String) = url.queryParameter(name)?.toDoubleOrNull() ?: bad("Missing $name", "The query needs a number for $name")

    /** 0-based page [page] of [count] items (all when count is absent or 0). */
    private fun <T> page(items: List<T>, url: HttpUrl): List<T> {
        val count = url.queryParameter("count")?.toIntOrNull()?.takeIf { it > 0 } ?: items.size.coerceAtLeast(1)
        val page = url.queryParameter("page")?.toIntOrNull() ?: 0
        return items.drop(page * count).take(count)
    }

    private fun paging(url: HttpUrl, total: Int) = obj().put("count", url.queryParameter("count")?.toIntOrNull() ?: total)
        .put("currentPage", url.queryParameter("page")?.toIntOrNull() ?: 0).put("totalCount", total)

    private fun publicStore(store: ObjectNode, withinDelivery: Boolean?) =
        store.deepCopy().apply { remove(listOf("deliveryRadius", "catalogs")); put("withInDeliveryRadius", withinDelivery ?: false) }

    /** Great-circle distance in miles. */
    private fun miles(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val (p1, p2) = Math.toRadians(lat1) to Math.toRadians(lat2)
        val a = sin((p2 - p1) / 2).pow(2) + cos(p1) * cos(p2) * sin(Math.toRadians(lon2 - lon1) / 2).pow(2)
        return 2 * 3958.8 * asin(sqrt(a))
    }

    private fun locations(url: HttpUrl): MockResponse {
        val (lat, lon, radius) = listOf(number(url, "latitude"), number(url, "longitude"), number(url, "radius"))
        val mark = url.queryParameter("markdeliverablelocations") == "true"
        val near = state.stores.values.map { it to miles(lat, lon, it["latitude"].asDouble(), it["longitude"].asDouble()) }
            .filter { it.second <= radius }.sortedByDescending { it.first["title"].asText() }
        val stores = page(near, url).map { (s, d) -> publicStore(s, mark && d <= s["deliveryRadius"].asDouble()) }
        return reply(obj().apply { set<JsonNode>("stores", mapper.valueToTree(stores)); set<JsonNode>("paging", paging(url, near.size)) })
    }

    private fun storeMenu(url: HttpUrl): MockResponse {
        val catalogs = store(url.queryParameter("storeId"))["catalogs"]
        val checksum = MessageDigest.getInstance("SHA-1").digest(mapper.writeValueAsBytes(catalogs)).joinToString("") { "%02x".format(it) }
        return reply(if (url.queryParameter("checksum") == checksum) mapper.createArrayNode() else catalogs)
            .setHeader("dravivia-catalog-checksum", checksum)
    }

    private fun createOrder(body: JsonNode): MockResponse {
        store(body["storeId"]?.asText())
        if (body["orderType"]?.asText() !in ORDER_TYPES) bad("Invalid order type", "orderType must be PICKUP or DELIVERY")
        val orderId = state.nextId("O-")
        state.orders[orderId] = (body.deepCopy<JsonNode>() as ObjectNode).put("orderId", orderId).put("itemCount", 0).put("markedImHere", false)
        return reply(obj().put("orderId", orderId))
    }

    private fun addItems(order: ObjectNode, body: JsonNode): MockResponse {
        val added = body["items"]?.sumOf { it["quantity"]?.asInt() ?: 1 } ?: 0
        order.put("itemCount", order["itemCount"].asInt() + added)
        return reply(obj().put("orderId", order["orderId"].asText()).put("itemCount", order["itemCount"].asInt()))
    }

    /** JSON Patch: all ops applied when each is replace/add of /orderType or /storeId with a valid value, else none. */
    private fun patchOrder(order: ObjectNode, body: JsonNode): MockResponse {
        val ok = body.isArray && body.all { op ->
            val value = op["value"]?.asText()
            op["op"]?.asText() in listOf("replace", "add") &&
                ((op["path"]?.asText() == "/orderType" && value in ORDER_TYPES) || (op["path"]?.asText() == "/storeId" && value in state.stores))
        }
        if (ok) body.forEach { order.put(it["path"].asText().removePrefix("/"), it["value"].asText()) }
        return MockResponse().setHeader("dravivia-code", if (ok) "SUCCESS" else "INVALID_OPERATION")
    }

    private fun addAddress(body: JsonNode): MockResponse {
        if (body["addressLine1"]?.asText().isNullOrBlank()) bad("Missing address line", "addressLine1 is required")
        state.addresses.add((body.deepCopy<JsonNode>() as ObjectNode).put("id", state.nextId("A-")))
        return MockResponse()
    }

    private fun imHereOrders(url: HttpUrl): MockResponse {
        val eligible = state.orders.values.filter { !it["markedImHere"].asBoolean() }
            .map { obj().put("orderId", it["orderId"].asText()).put("storeId", it["storeId"].asText()) }
        return reply(obj().apply { set<JsonNode>("orders", mapper.valueToTree(page(eligible, url))); set<JsonNode>("paging", paging(url, eligible.size)) })
    }

    private fun markImHere(userId: String, body: JsonNode): MockResponse {
        val order = state.orders[body["orderId"]?.asText()]
        if (userId != state.userId || body["userId"]?.asText() != userId) bad("Wrong user", "The order belongs to another user")
        if (order == null || order["markedImHere"].asBoolean()) bad("Not eligible", "The order is unknown or already marked")
        order.put("markedImHere", true)
        return reply(obj().put("status", "SUCCESS").put("message", "The store knows you are here for ${order["orderId"].asText()}"))
    }

    private fun initOrder(body: JsonNode): MockResponse {
        if (body["attributes"]?.get("CLIENT_ID")?.asText() != state.clientId) bad("Unknown client", "attributes.CLIENT_ID must be the app's client id")
        val (merchant, location) = body["merchantId"]?.asText() to body["locationId"]?.asText()
        val session = state.nextId("HPS-")
        return reply(obj().set("attributes", obj()
            .put("hostedPaymentPageHtml", "<html><body><form data-session=\"$session\" data-merchant=\"$merchant\" data-location=\"$location\"></form></body></html>")
            .put("hostedPaymentUrl", "http://127.0.0.1:${server.port}/hosted-payment/$session")
            .put("clientSecret", "${session}_secret")))
    }

    private fun purchaseGiftCard(req: RecordedRequest, body: JsonNode, prepare: Boolean): MockResponse {
        if (req.getHeader("g-recaptcha-token").isNullOrBlank()) bad("Captcha missing", "The g-recaptcha-token header is required", "RECAPTCHA_REQUIRED")
        val token = body["paymentToken"]?.asText()
        // Besides a saved card: a new card's one-time token from the processors' card entry, once, on
        // the purchase; Stripe's one-time marker on the prepare only.
        val oneTime = if (prepare) token == "ONE_TIME_PAYMENT" else OneTimeCardTokenizer.redeem(token)
        if (!oneTime && state.data["paymentInstruments"].none { it["paymentToken"].asText() == token }) bad("Unknown payment method", "No saved card $token", "INVALID_PAYMENT_TOKEN")
        val config = state.data["appConfig"]["giftCard"]
        val amount = body["amount"]?.asInt() ?: 0
        if (amount < config["minAmount"].asInt() * 1000 || amount > config["maxAmount"].asInt() * 1000)
            bad("Amount out of range", "The amount must be between ${config["minAmount"].asText()} and ${config["maxAmount"].asText()}", "INVALID_AMOUNT")
        if (prepare) {
            val txId = state.nextId("TX-")
            state.pendingGiftCards[txId] = null
            return reply(obj().set("attributes", obj().put("draviviaTxId", txId).put("clientSecret", "${txId}_secret")))
        }
        val card = newCardNumber()
        return reply(obj().put("cardIdentifier", card).put("amount", amount))
    }

    private fun newCardNumber() = state.nextId("").padStart(16, '6').also { state.giftCards.add(it) }

    private fun giftCard(cardIdentifier: String?): MockResponse {
        val card = when (cardIdentifier) {
            in state.pendingGiftCards -> state.pendingGiftCards.getOrPut(cardIdentifier!!) { newCardNumber() }
            in state.giftCards -> cardIdentifier
            else -> null
        } ?: throw ApiError(404, "CARD_NOT_FOUND", "Unknown card", "No gift card or transaction $cardIdentifier")
        return reply(obj().put("cardIdentifier", card))
    }

    private fun token(req: RecordedRequest, body: String): MockResponse {
        val form = body.split('&').filter { '=' in it }.associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        if (form["grant_type"] != "refresh_token" || form["refresh_token"] != state.refreshToken || req.getHeader("USERID") != state.userId)
            return reply(obj().put("code", "invalid_grant").put("message", "Invalid refresh token").put("description", "The refresh token is unknown or expired; sign in again"), 400)
        state.accessToken = state.nextId("at-")
        state.refreshToken = state.nextId("rt-")
        return reply(obj().put("access_token", state.accessToken).put("refresh_token", state.refreshToken).put("expires_in", 3600)
            .put("account_id", state.data["auth"]["accountId"].asText()))
    }

    private companion object {
        val ORDER_TYPES = listOf("PICKUP", "DELIVERY")
    }
}
