/*
 * Drives the loyalty badges screen from LauncherActivity under Robolectric, against
 * ServerTestBase's server, whose badge data a test can edit before the screen asks for it. Before
 * each test a BadgesService is created and registered with the shadow application, so the app's
 * bind to that component connects in-process. Each test opens the fragment through its button and
 * waits for it to settle. It then checks the list, the empty message, the refresh spinner, any
 * alert and how many badge requests reached the server. The cases are a normal load, an empty
 * reply, pull to refresh, a 500 with retry, and no network.
 */
package com.ce.android.base.app

import android.app.Application
import android.content.ComponentName
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ce.android.base.app.activity.LauncherActivity
import com.ce.android.base.app.fragment.LoyaltyBadgesFragment
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.sdk.services.badges.BadgesService
import com.dravivia.sdk.ServerTestBase
import com.dravivia.sdk.waitFor
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Tall enough for every badge to get a row on screen.
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner::class)
class LoyaltyBadgesTest : ServerTestBase() {

    private lateinit var activity: LauncherActivity
    /**
     * This is the server's own badge array, and the tests rely on edits to it showing up in the
     * next reply.
     */
    private val serverBadges get() = server.state.data["badges"] as ArrayNode
    private val serverNames get() = serverBadges.map { it["name"].asText() }
    /**
     * Counts the recorded requests for the badges path, which tells how often the screen fetched.
     */
    private val badgeRequests get() = requests("loyaltyaccounts/badges").size

    @Before
    fun openLauncher() {
        // The service has to be bound through the shadow before the activity starts, so its first
        // bind already finds it.
        val service = Robolectric.buildService(BadgesService::class.java).create().get()
        shadowOf(context as Application).setComponentNameAndServiceForBindService(
            ComponentName(context, BadgesService::class.java), service.onBind(Intent()))
        activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    }

    private fun openBadges(): LoyaltyBadgesFragment {
        activity.requireViewById<Button>(R.id.loyalty_badges_button).performClick()
        // The fragment is added after the click, so the test waits for its view before casting;
        // any other fragment in the container fails the cast.
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container)?.view != null }
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as LoyaltyBadgesFragment
    }

    private val LoyaltyBadgesFragment.list get() = requireView().requireViewById<ListView>(R.id.badgesList)
    private val LoyaltyBadgesFragment.swipe get() = requireView().requireViewById<SwipeRefreshLayout>(R.id.swipe_container)

    /** The names in the list's rows on screen (laid out when the main looper idles). */
    private fun LoyaltyBadgesFragment.rows(): List<String> = list.run {
        (0 until childCount).map { getChildAt(it).requireViewById<TextView>(R.id.badge_name_text_view).text.toString() }
    }

    /**
     * singleOrNull gives null for no dialog and also for two or more, so a doubled alert reads as
     * no alert.
     */
    private fun alert() = activity.supportFragmentManager.fragments.filterIsInstance<CustomAlertDialog>().singleOrNull()
    private fun CustomAlertDialog.message() = (dialog as AlertDialog).requireViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun listsTheUsersBadges() {
        val fragment = openBadges()
        waitFor { fragment.rows().isNotEmpty() }
        assertEquals(listOf("First order", "Early bird", "Regular", "Explorer", "Generous"), fragment.rows())
        assertEquals(View.VISIBLE, fragment.list.visibility)
        assertEquals(View.GONE, fragment.requireView().requireViewById<View>(R.id.tv_empty_badges_message).visibility)
        assertFalse(fragment.swipe.isRefreshing)
        // Exactly one request, because opening the screen fetched only once.
        assertEquals(1, badgeRequests)
    }

    @Test
    fun noBadgesShowsTheEmptyMessageInsteadOfTheList() {
        // The array is emptied before opening, so the first fetch already returns no badges.
        serverBadges.removeAll()
        val fragment = openBadges()
        val message = fragment.requireView().requireViewById<TextView>(R.id.tv_empty_badges_message)
        waitFor { message.visibility == View.VISIBLE }
        // The empty message is formatted with the app name.
        assertEquals(activity.getString(R.string.empty_badges_message, activity.getString(R.string.app_name)), message.text.toString())
        assertEquals(View.GONE, fragment.list.visibility)
        assertFalse(fragment.swipe.isRefreshing)
    }

    @Test
    fun pullToRefreshAsksTheServerAgainAndListsItsAnswer() {
        val fragment = openBadges()
        // Waits for the full first list, so removing a badge below only changes what the refresh
        // returns.
        waitFor { fragment.rows() == serverNames }
        serverBadges.remove(0)

        // Calls the refresh as a swipe would. Right after the call, the adapter is already cleared
        // and the spinner is on, before any new reply arrives.
        fragment.onRefresh()
        assertEquals(0, fragment.list.adapter.count)
        assertTrue(fragment.swipe.isRefreshing)
        waitFor { fragment.rows().isNotEmpty() }

        assertEquals(listOf("Early bird", "Regular", "Explorer", "Generous"), fragment.rows())
        // Two requests: the first load and the refresh.
        assertEquals(2, badgeRequests)
        assertFalse(fragment.swipe.isRefreshing)
    }

    @Test
    fun serverErrorOffersRetryAndRetryListsTheBadges() {
        server.state.failPath("loyaltyaccounts/badges", 500, "Server error")
        val fragment = openBadges()
        waitFor { alert() != null }
        val alert = alert()!!
        // The alert shows the app's generic message, not the server's "Server error" text.
        assertEquals(activity.getString(R.string.alert_generic_error_message), alert.message())
        assertTrue(fragment.rows().isEmpty())
        assertFalse(fragment.swipe.isRefreshing)

        // The positive button is the retry button.
        val retry = (alert.dialog as AlertDialog).getButton(BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.alert_button_retry), retry.text.toString())
        retry.performClick()
        waitFor { fragment.rows().isNotEmpty() }

        assertEquals(serverNames, fragment.rows())
        assertEquals(2, badgeRequests)
        // The alert goes away once the retry has listed the badges.
        waitFor { alert() == null }
    }

    @Test
    fun offlineShowsTheNoInternetAlertAndSendsNothing() {
        // With no active network, the connectivity check raises the alert and no request may be
        // sent.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val fragment = openBadges()
        waitFor { alert() != null }
        assertEquals(activity.getString(R.string.alert_no_internet_message), alert()!!.message())
        // Give a stray bind or request time to show up before counting.
        repeat(20) { waitFor { true }; Thread.sleep(10) }
        // The count is still zero after the pause, so no request went out.
        assertEquals(0, badgeRequests)
        assertTrue(fragment.rows().isEmpty())

        // A pull to refresh turns the spinner on; offline, the refresh turns it off again.
        fragment.swipe.isRefreshing = true
        fragment.onRefresh()
        // The spinner is off again right after the call, with no wait, and nothing was sent.
        assertFalse(fragment.swipe.isRefreshing)
        assertEquals(0, badgeRequests)
    }
}
