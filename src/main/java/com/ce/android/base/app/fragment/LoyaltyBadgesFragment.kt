/*
 * Shows the user's badge segments in a pull-to-refresh list, loaded through a bound BadgesService.
 * Every load goes through getBadges: if the service is not bound yet, it binds. onServiceConnected
 * then registers this fragment as the listener and calls getBadges again, which now starts the
 * spinner and sends the request. Results arrive in onBadgesSuccess or onBadgesError, which swap
 * the adapter or show the empty message or a retry dialog, and both stop the spinner. The inflated
 * view and the last non-empty list are kept in fields, so a recreated view shows the old badges
 * while fresh ones load.
 */
package com.ce.android.base.app.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.BadgesArrayAdaptor
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.sdk.domain.badges.BadgesResponse
import com.ce.sdk.domain.badges.Segment
import com.ce.sdk.services.badges.BadgesListener
import com.ce.sdk.services.badges.BadgesService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.exceptions.DraviviaException

class LoyaltyBadgesFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BadgesListener {
    private lateinit var emptyBadgesMessageTextView: TextView
    private var rootView: View? = null
    private var adaptor: BadgesArrayAdaptor? = null
    /**
     * Holds the last non-empty segments from a response; onRefresh swaps it for an empty list.
     */
    private var badgesList: List<Segment>? = null
    private var badgesService: BadgesService? = null
    private lateinit var badgesListView: ListView
    private lateinit var swipeLayout: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated once per fragment instance and reused after that. The lookups
        // below still run each time, so the lateinit view fields are set before any callback
        // touches them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_badges, container, false)
        }
        rootView?.apply {
            badgesListView = findViewById<ListView>(R.id.badgesList)
            emptyBadgesMessageTextView = findViewById<TextView>(R.id.tv_empty_badges_message)
            emptyBadgesMessageTextView.text = resources.getString(R.string.empty_badges_message, resources.getString(R.string.app_name))
            CommonUtils.setTextViewStyle(this@LoyaltyBadgesFragment.context, emptyBadgesMessageTextView, TextViewUtils.TextViewTypes.EDIT_TEXT)
            swipeLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_container)
            swipeLayout.setOnRefreshListener(this@LoyaltyBadgesFragment)
            swipeLayout.setColorSchemeResources(R.color.progress_black, R.color.progress_gray, R.color.progress_black, R.color.progress_gray)

            // Shows the kept list right away; a null or empty list leaves the list view as it was.
            badgesList?.let {
                if (it.isNotEmpty()) {
                    adaptor = BadgesArrayAdaptor(requireActivity(), it)
                    badgesListView.adapter = adaptor
                }
            }
            // A fresh load is requested on every view creation, even when old badges are already
            // shown.
            getBadges()
        }

        return rootView
    }

    override fun onRefresh() {
        // The list is emptied first so old badges disappear during the refresh; if the request
        // then fails, the list stays empty.
        badgesList = ArrayList()
        adaptor = BadgesArrayAdaptor(requireActivity(), badgesList!!)
        badgesListView.adapter = adaptor
        getBadges()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // unbindService throws IllegalArgumentException when this connection was never bound,
            // for example when the fragment stayed offline the whole time, so any exception here
            // is dropped.
            requireActivity().unbindService(badgesServiceConnection)
        } catch (e: Exception) {
        }
    }

    private val badgesServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            badgesService = (binder as LocalBinder).service as BadgesService?
            badgesService?.apply {
                setBadgesListener(this@LoyaltyBadgesFragment)
                // Qualified so the fragment's own getBadges runs, which sets the spinner and sends
                // the request now that badgesService is set.
                this@LoyaltyBadgesFragment.getBadges()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // With the field cleared, the next getBadges call binds again instead of calling a
            // disconnected service.
            badgesService = null
        }
    }

    private fun getBadges() {
        if (CommonUtils.isConnectionAvailable(activity)) {
            badgesService?.apply {
                // The spinner is set only on this path; on the bind path it is set when
                // onServiceConnected calls back in.
                swipeLayout.isRefreshing = true
                this.getBadges(0, 100)
            } ?: run {
                // Bind first; the badges are requested once the service is connected
                val intent = Intent(requireActivity(), BadgesService::class.java)
                requireActivity().bindService(intent, badgesServiceConnection, Context.BIND_AUTO_CREATE)
            }
        } else {
            // Offline, only an alert is shown. No request or bind happens, so a spinner that a
            // pull to refresh started is stopped here.
            swipeLayout.isRefreshing = false
            CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    /**
     * A null response, null segments or an empty list all show the empty message and keep the old
     * badgesList. A list of three segments, for example, gets a new adapter with three rows, and
     * the list view is shown.
     */
    override fun onBadgesSuccess(response: BadgesResponse?) {
        response?.segments?.apply {
            if (this.isNotEmpty()) {
                badgesList = this
                adaptor = BadgesArrayAdaptor(requireActivity(), this)
                badgesListView.adapter = adaptor
                adaptor?.notifyDataSetChanged()
                showEmptyBadgesMessage(false)

            } else {
                showEmptyBadgesMessage(true)
            }
        } ?: run {
            showEmptyBadgesMessage(true)
        }
        swipeLayout.isRefreshing = false
    }

    override fun onBadgesError(error: DraviviaException) {
        swipeLayout.isRefreshing = false
        // Retry runs getBadges again, which binds anew if the service has disconnected; any other
        // button event leaves the screen through onBackPressed.
        CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, { event, _ ->
            if (event == CustomAlertDialog.ButtonEvent.RETRY) {
                getBadges()
            } else {
                requireActivity().onBackPressed()
            }
        }, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false)
    }

    private fun showEmptyBadgesMessage(showEmptyMessage: Boolean) {
        if (showEmptyMessage) {
            badgesListView.visibility = View.GONE
            emptyBadgesMessageTextView.visibility = View.VISIBLE
        } else {
            badgesListView.visibility = View.VISIBLE
            emptyBadgesMessageTextView.visibility = View.GONE
        }
    }
}
