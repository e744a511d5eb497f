/*
 * Before each test this writes the server URL, tokens and user id into the preference file the
 * network client reads and initialises SDKContext, and after each test it shuts the server down.
 * Tests call view models, then block on their LiveData through next, nextEvent and waitFor, and
 * unwrap Either results with left and right.
 */
package com.dravivia.sdk

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import androidx.lifecycle.LiveData
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.network.NetworkClient
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import com.dravivia.stubs.server.StubApiServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in server, seeds the signed-in user's settings and waits for LiveData results. */
abstract class ServerTestBase {

    val server = StubApiServer()
    val context: Context get() = RuntimeEnvironment.getApplication()
    lateinit var prefs: SharedPreferences
    /**
     * A getter, so each access asks NetworkClient for a service built from the current prefs.
     */
    val service: ApiService get() = NetworkClient.getService(prefs)
    val db: DatabaseHelper get() = DatabaseHelper.getHelper(context)
    val userId: String get() = server.state.userId

    @Before
    fun startServer() {
        // Port 0 lets the server pick a free port; the returned URL becomes both the API and the
        // image base URL.
        val url = server.start(0)
        prefs = context.getSharedPreferences("myPreference", Context.MODE_PRIVATE)
        // commit writes synchronously, so the values are stored before any service reads them.
        prefs.edit().putString("api_base_url", url).putString("image_base_url", url + "images/").putString("access_token", server.state.accessToken)
            .putString("refresh_token", server.state.refreshToken).putString("userId", userId).commit()
        SDKContext.initialize(context, "dravivia-demo", "en")
        DatabaseHelper.releaseDatabaseHelper()
    }

    @After
    fun stopServer() = server.shutdown()

    /** Observes the LiveData, runs [action] and returns the next value it posts (without an action: its first value). */
    fun <T> LiveData<T>.next(action: (() -> Unit)? = null): T {
        val values = mutableListOf<T>()
        observeForever { values.add(it) }
        // observeForever hands over a value already held at once. Without an action, before is 0
        // and that value ends the wait. With an action, before counts it, so one stale value makes
        // before 1 and only a newly posted second value ends the wait.
        val before = if (action == null) 0 else values.size
        action?.invoke()
        waitFor { values.size > before }
        return values.last()
    }

    fun <T> LiveData<SingleLiveEvent<T>>.nextEvent(action: () -> Unit): T = next(action).peekContent()

    fun requests(pathPart: String): List<RecordedRequest> = server.requests.filter { pathPart in it.path!! }
}

fun waitFor(done: () -> Boolean) {
    // Idling the main looper runs pending posts; 1000 tries with 10 ms sleeps give roughly ten
    // seconds before the test fails.
    repeat(1000) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
    fail("Timed out waiting for a result")
}

/**
 * Also throws when the side matches but its value is null, since ?: catches both cases.
 */
fun <L> Either<L, *>.left(): L = (this as? Either.Left)?.value ?: throw AssertionError("Expected Left, got $this")
fun <R> Either<*, R>.right(): R = (this as? Either.Right)?.value ?: throw AssertionError("Expected Right, got $this")
