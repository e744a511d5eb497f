/*
 * Robolectric tests of the bottom sheet for choosing pickup or delivery, opened from
 * LauncherActivity's order button. labels() installs an app config whose pickup and delivery
 * labels are maps keyed by language, and the sheet reads them to title its two buttons. openSheet
 * clicks the order button and idles the main looper so the fragment transaction runs, then finds
 * the sheet by its tag. Each tap also idles, so the sheet's dismissal and the launcher's
 * order-type text are settled before anything is asserted. setUp clears the order manager's shared
 * order type, so each test starts with no type chosen.
 */
package com.ce.android.base.app

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ce.android.base.app.activity.LauncherActivity
import com.ce.android.base.app.fragment.OrderOptionSelectionBottomSheet
import com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType
import com.ce.android.base.app.util.OrderManager
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appconfig.OrderTypeLabels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderOptionSelectionTest {

    /**
     * Read through a getter, so it always refers to the application instance of the running test.
     */
    private val app get() = DraviviaAplication.getDraviviaAplicationInstance()
    private lateinit var activity: LauncherActivity

    @Before
    fun setUp() {
        // Nothing listens there, so the launcher's config load fails and leaves appConfigs alone.
        app.preferences.edit().putString("api_base_url", "http://127.0.0.1:9/").commit()
        // The OrderManager instance keeps its order type across uses, so it is cleared to keep
        // tests independent.
        OrderManager.getOrderManagerInstance().orderType = null
    }

    private fun labels(pickup: Map<String, String>?, delivery: Map<String, String>?) {
        // Replaces the whole config, so only the label maps given here are present.
        app.appConfigs = AppConfigResponse().apply {
            orderTypeLabels = OrderTypeLabels().also { it.pickup = pickup; it.delivery = delivery }
        }
    }

    /**
     * Runs the tasks posted to the main looper, including fragment transactions and dismissals.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openSheet(): View {
        activity.findViewById<Button>(R.id.order_button).performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(OrderOptionSelectionBottomSheet.TAG)
        // requireView() throws if the sheet has no view yet, which fails the test at this point
        // rather than later.
        return (sheet as OrderOptionSelectionBottomSheet).requireView()
    }

    /**
     * Idling after the click lets the posted dismissal and the result of the selection take
     * effect.
     */
    private fun View.tap(id: Int) { findViewById<Button>(id).performClick(); idle() }

    /**
     * Titles come back in pickup, delivery order.
     */
    private fun View.titles() = listOf(R.id.pickup_option_button, R.id.delivery_option_button)
        .map { findViewById<Button>(it).text.toString() }

    @Test
    fun tapRecordsAndShowsTheChosenOrderType() {
        // Labels are set before the launcher is built; the "en" entries match the default English
        // locale under Robolectric.
        labels(mapOf("en" to "Collect"), mapOf("en" to "Bring it"))
        activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val orderTypeText = activity.findViewById<TextView>(R.id.order_type_text)

        val sheet = openSheet()
        assertEquals(listOf("Collect", "Bring it"), sheet.titles())
        sheet.tap(R.id.delivery_option_button)
        // After a choice the sheet is no longer found by its tag.
        assertNull(activity.supportFragmentManager.findFragmentByTag(OrderOptionSelectionBottomSheet.TAG))
        assertEquals(OrderType.ORDER_TYPE_DELIVERY, OrderManager.getOrderManagerInstance().orderType)
        // The launcher's text uses its own wording, "Delivery", not the configured label "Bring
        // it".
        assertEquals("Order type: Delivery", orderTypeText.text.toString())

        openSheet().tap(R.id.pickup_option_button)
        assertNull(activity.supportFragmentManager.findFragmentByTag(OrderOptionSelectionBottomSheet.TAG))
        assertEquals(OrderType.ORDER_TYPE_PICK_UP, OrderManager.getOrderManagerInstance().orderType)
        assertEquals("Order type: Pickup", orderTypeText.text.toString())
    }

    @Test
    fun aSheetShowingWhenTheLauncherIsRecreatedIsRestoredAndDismissedByATap() {
        // The controller is kept so the same launcher can be recreated below.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        activity = launcher.get()
        openSheet()
        // recreate() destroys and rebuilds the activity; the fragment manager then restores the
        // sheet that was showing.
        activity = launcher.recreate().get()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(OrderOptionSelectionBottomSheet.TAG) as OrderOptionSelectionBottomSheet
        // A tap on the restored sheet must still dismiss it.
        sheet.requireView().tap(R.id.pickup_option_button)
        assertNull(activity.supportFragmentManager.findFragmentByTag(OrderOptionSelectionBottomSheet.TAG))
    }

    @Test
    fun labelsFollowTheBrandCaseAndFallBackToTheLayoutText() {
        // Upper-case titles apply to configured labels only.
        app.preferences.edit().putBoolean("brand_upper_case_titles", true).commit()
        labels(mapOf("en" to "Collect"), mapOf("en" to "", "fr" to "Livraison"))
        activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val sheet = openSheet()
        // Pickup is upper-cased; the empty "en" delivery label falls back to the layout's
        // "Delivery", which keeps its own case.
        assertEquals(listOf("COLLECT", "Delivery"), sheet.titles())
        // The tap closes this sheet, so the next openSheet builds a new one that reads the new
        // labels.
        sheet.tap(R.id.pickup_option_button)

        // A label only in another language, or no label at all, keeps the layout's text.
        labels(mapOf("fr" to "Retrait"), null)
        // The labels are replaced without rebuilding the launcher, which shows that the sheet
        // reads the config each time it opens.
        assertEquals(listOf("Pickup", "Delivery"), openSheet().titles())
    }
}
