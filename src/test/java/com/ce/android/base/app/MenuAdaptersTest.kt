/*
 * Robolectric tests that drive the menu adapters and read back what they draw: the two grid
 * adaptors, each in groups mode and in catalogs mode, the brand menu group items list, and the
 * horizontal top menu of bubbles. Helpers build groups, catalogs and items from short
 * "Title|description|image" strings. Each adapter is hosted in a GridView or RecyclerView, laid
 * out at a fixed size, and then its children are checked for text, visibility, drawable resource
 * ids and bubble state. Preferences written inside a test, such as brand view types and tracking
 * flags, change how the adapters behave, so each test sets the ones it needs.
 */
package com.ce.android.base.app

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.activity.GroupListingActivity
import com.ce.android.base.app.adapters.*
import com.ce.android.base.app.adapters.BrandMenuGroupItemsAdapter.GroupItem
import com.ce.android.base.app.adapters.BrandMenuGroupItemsAdapter.ItemType
import com.dravivia.sdk.data.jackson.mobilelist.*
import com.dravivia.sdk.data.jackson.mobilelist.OrderingChannel.MOBILE
import com.dravivia.sdk.data.jackson.mobilelist.OrderingChannel.WEB
import com.dravivia.sdk.waitFor
import com.heapanalytics.android.Heap
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.segment.analytics.Analytics
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuAdaptersTest {

    /**
     * Rebuilt in setUp, so every test inflates its adapters against a fresh, themed activity.
     */
    private lateinit var activity: Activity
    /**
     * A getter rather than a stored value, so each access reads the preferences of the application
     * instance that is current for the running test.
     */
    private val prefs get() = DraviviaAplication.getDraviviaAplicationInstance().preferences

    @Before
    fun setUp() {
        // setup() takes the activity through create, start and resume, so views can be attached to
        // it as content.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Applied before any adapter inflates a layout, so the layouts' theme attributes resolve
        // against AppThemeMaterial.
        activity.setTheme(R.style.AppThemeMaterial)
        // The tracked event lists and SELECTED_GROUP_NAME are static, so they are reset here;
        // assertions on them then see only what the current test did.
        Analytics.getTrackedEvents().clear()
        Heap.getTrackedEvents().clear()
        GroupListingActivity.SELECTED_GROUP_NAME = null
    }

    /** Display info from "Title", "Title|description" or "Title|description|image". */
    private fun info(entry: String) = entry.split("|").let { listOf(DisplayInfo(it[0], it.getOrNull(1)).apply { smallImage = it.drop(2) }) }
    /**
     * Ids follow position: groups("A", "B") gives g0 titled A and g1 titled B.
     */
    private fun groups(vararg e: String) = e.mapIndexed { i, t -> GroupResponse("g$i", info(t)) }
    /**
     * Catalog ids use a "c" prefix; the tracking test expects c0 and c1 in its events.
     */
    private fun catalogs(vararg e: String) = e.mapIndexed { i, t -> CatalogResponse("c$i", info(t)) }.toTypedArray()
    /**
     * The two-word middle title lets the maxLines check tell one-word titles from multi-word ones.
     */
    private fun topMenu() = GroupRecycleViewAdaptor(activity, groups("Burgers", "Hot Drinks", "Sides"))

    /** The two grid adaptors, each in groups and in catalogs mode. */
    private fun gridAdaptors(vararg e: String) = listOf<BaseAdapter>(
        GroupGridAdaptor(activity, groups(*e)), GroupGridAdaptor(activity, catalogs(*e)),
        BrandMenuGroupGridAdaptor(activity, groups(*e)), BrandMenuGroupGridAdaptor(activity, catalogs(*e)))

    /**
     * Prices are in thousandths, so 12500 is shown as $12.50; the description is always "About
     * <title>".
     */
    private fun item(title: String, price: Long, vararg channels: OrderingChannel) = GroupItem(ItemType.TYPE_ITEM)
        .apply { item = Item(info("$title|About $title"), price, channels.toList()) }

    /** Lays the view out on a 1080 x 1920 screen; returns its children. */
    private fun laidOut(view: ViewGroup): List<View> {
        // A view that already has a parent, such as a menu laid out a second time, is not
        // re-added, because adding a view that has a parent throws.
        if (view.parent == null) activity.setContentView(view)
        // Measuring and laying out by hand makes the GridView or RecyclerView create its child
        // views now, so they can be read as soon as this returns.
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        view.measure(exactly(1080), exactly(1920))
        view.layout(0, 0, 1080, 1920)
        // Only views actually laid out are returned; at this screen size that covers every row of
        // the short lists used here.
        return (0 until view.childCount).map(view::getChildAt)
    }

    /**
     * Two columns, with cells returned in adapter order, so cells[0] is the first entry.
     */
    private fun cells(adapter: BaseAdapter) = laidOut(GridView(activity).apply { numColumns = 2; this.adapter = adapter })
    /**
     * Horizontal by default to match the top menu; the item list tests pass VERTICAL.
     */
    private fun recycler(adapter: RecyclerView.Adapter<*>, orientation: Int = RecyclerView.HORIZONTAL) =
        RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity, orientation, false); this.adapter = adapter }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility
    /**
     * createdFromResId gives the resource the drawable was inflated from, so a cell's image can be
     * compared with R.drawable ids.
     */
    private fun View.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /** "S" for a selected bubble (background and title colour), "-" for a deselected one. */
    private fun bubbles(rows: List<View>) = rows.joinToString("") {
        // A row counts only when its background drawable and its title colour agree; a mismatch
        // gives "?", so a half-updated bubble makes the joined string differ, for example "S?-"
        // instead of "S--".
        val color = { id: Int -> ContextCompat.getColor(activity, id) }
        when (shadowOf(it.findViewById<View>(R.id.select_group_circle_layout).background).createdFromResId to
                it.findViewById<TextView>(R.id.group_title).currentTextColor) {
            R.drawable.custom_select_group_circle_selected to color(R.color.top_menu_item_selected_color) -> "S"
            R.drawable.custom_select_group_circle_disabled to color(R.color.top_menu_item_deselected_color) -> "-"
            else -> "?"
        }
    }

    @Test
    fun menuGridsShowTitlesDescriptionsAndDefaultImages() {
        // Runs the same checks over all four adaptor and mode combinations.
        for (adapter in gridAdaptors("Burgers|Juicy", "Drinks")) {
            val cells = cells(adapter)
            assertEquals(listOf("Burgers", "Drinks"), cells.map { it.text(R.id.group_title) })
            assertEquals("Juicy", cells[0].text(R.id.group_short_description))
            // An empty description keeps its place while another entry has one.
            assertEquals(listOf(View.VISIBLE, View.INVISIBLE), cells.map { it.shown(R.id.group_short_description) })
            assertEquals(listOf(R.drawable.default_image, R.drawable.default_image), cells.map { it.image(R.id.group_square_image) })
        }
    }

    @Test
    fun emptyDescriptionsCollapseWhenNoEntryHasOne() {
        // "Drinks|" gives an empty description and "Sides| " a blank one; both count as having
        // none, so every description view is GONE rather than INVISIBLE.
        for (adapter in gridAdaptors("Drinks|", "Sides| ")) {
            assertEquals(listOf(View.GONE, View.GONE), cells(adapter).map { it.shown(R.id.group_short_description) })
        }
    }

    @Test
    fun imageLoadsEndTheSpinnerAndALateOneLeavesARecycledSubGroupAlone() {
        // An image that cannot be read still ends each grid cell's spinner.
        for (adapter in gridAdaptors("Burgers||file:///nonexistent/burgers.png")) {
            val cell = cells(adapter)[0]
            // The image loads off the main thread, so waitFor keeps re-checking until the spinner
            // layout is gone.
            waitFor { cell.shown(R.id.single_group_block_loading_layout) == View.GONE }
        }

        val picture = File.createTempFile("sides", ".png").apply { deleteOnExit() }
        // A real 8 x 8 PNG file, so this load succeeds, unlike the missing file above.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture)
        val uri = "file://${picture.absolutePath}"
        // Two sub-group rows: the first has an image and the second has none.
        val rows = listOf("Sides||$uri", "Drinks").map { GroupItem(ItemType.TYPE_SUB_GROUP).apply { subGroup = GroupResponse("g", info(it)) } }
        @Suppress("UNCHECKED_CAST") // its holder class is package-private
        val adapter = BrandMenuGroupItemsAdapter(activity, rows, null) as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is created directly rather than through a RecyclerView, so the same holder
        // can be bound twice in a row.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), BrandMenuGroupItemsAdapter.ITEM_VIEW_TYPE_SUB_GROUP)
        // The holder is recycled for a group without an image before its picture has loaded.
        adapter.onBindViewHolder(holder, 0)
        // Rebinding to "Drinks" happens before the picture for "Sides" has had time to arrive.
        adapter.onBindViewHolder(holder, 1)
        var loaded = false
        // A separate load of the same uri; its completion is used as the sign that the file has
        // been read.
        ImageLoader.getInstance().loadImage(uri, object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) { loaded = true }
        })
        waitFor { loaded }
        // The recycled holder still shows the default image for "Drinks", so the late "Sides"
        // picture was not applied to it.
        assertEquals(R.drawable.default_image, holder.itemView.image(R.id.group_square_image))
    }

    @Test
    fun brandListViewTypePicksTheListLayoutForItsOwnMode() {
        val grids = listOf(GroupGridAdaptor(activity, groups("A")), GroupGridAdaptor(activity, catalogs("A")))
        val menus = listOf(GroupRecycleViewAdaptor(activity, groups("A")), GroupRecycleViewAdaptor(activity, catalogs("A")))
        // Only the list layout has both the selection circle and a short description.
        fun View.isList() = findViewById<View>(R.id.select_group_circle_layout) != null && findViewById<View>(R.id.group_short_description) != null
        // Order of results: groups grid, catalogs grid, groups menu, catalogs menu.
        fun layouts() = grids.map { cells(it)[0].isList() } + menus.map { laidOut(recycler(it))[0].isList() }

        // With neither preference set, every adapter uses its grid layout.
        assertEquals(listOf(false, false, false, false), layouts())
        // The group preference switches only the groups-mode adapters, the first and third;
        // commit() writes before the next layout reads it.
        prefs.edit().putString("brand_group_view_type", "LIST").commit()
        assertEquals(listOf(true, false, true, false), layouts())
        // The catalog preference switches only the catalogs-mode adapters, while the group
        // preference is set back to GRID.
        prefs.edit().putString("brand_group_view_type", "GRID").putString("brand_catalog_view_type", "LIST").commit()
        assertEquals(listOf(false, true, false, true), layouts())
    }

    @Test
    fun groupItemsListShowsHeadersSubGroupsAndItems() {
        // A header, a sub-group with an empty description, and one item on the mobile channel.
        val rows = listOf(GroupItem(ItemType.TYPE_HEADER).apply { headerTitle = "Mains" },
            GroupItem(ItemType.TYPE_SUB_GROUP).apply { subGroup = GroupResponse("g", info("Sides|")) },
            item("Burger", 12500, MOBILE))
        val clicked = mutableListOf<GroupItem>()
        val views = laidOut(recycler(BrandMenuGroupItemsAdapter(activity, rows) { clicked += it }, RecyclerView.VERTICAL))

        assertEquals("Mains", views[0].text(R.id.group_header_block_title_text_view))
        assertEquals("Sides", views[1].text(R.id.group_title))
        // With no other entry carrying a description, the sub-group's empty one collapses.
        assertEquals(View.GONE, views[1].shown(R.id.group_short_description))
        assertEquals(R.drawable.default_image, views[1].image(R.id.group_square_image))
        assertEquals(listOf("Burger", "About Burger", "$12.50"), listOf(R.id.group_item_title_text_view,
            R.id.group_item_description_text_view, R.id.group_item_price_text_view).map { views[2].text(it) })
        assertEquals(View.GONE, views[2].shown(R.id.single_item_block_frame_layout))
        // The click is on the whole row, and the listener receives that row's GroupItem.
        views[2].performClick()
        assertEquals(listOf(rows[2]), clicked)
    }

    @Test
    fun pricesShowOnlyForTheMobileChannel() {
        // A zero price on MOBILE, both channels, WEB only, and no channel at all.
        val rows = listOf(item("Free", 0, MOBILE), item("Both", 2500, WEB, MOBILE), item("Web", 4000, WEB), item("None", 4000))
        val prices = laidOut(recycler(BrandMenuGroupItemsAdapter(activity, rows, null), RecyclerView.VERTICAL)).map {
            if (it.shown(R.id.group_item_price_text_view) == View.VISIBLE) it.text(R.id.group_item_price_text_view) else "hidden"
        }
        // A price is shown only when MOBILE is among the channels, even when it is zero; otherwise
        // it is hidden.
        assertEquals(listOf("$0.00", "$2.50", "hidden", "hidden"), prices)
    }

    @Test
    fun topMenuHighlightsTheSelectedBubbleAndMovesOnTap() {
        val adapter = topMenu()
        val calls = mutableListOf<String>()
        adapter.setOnItemClickListener(object : GroupRecycleViewAdaptor.OnItemClickListener {
            override fun onItemClick(position: Int) { calls += "click $position" }
            override fun onPositionChanged(position: Int) { calls += "at $position" }
        })
        val menu = recycler(adapter)
        val rows = laidOut(menu)
        assertEquals(listOf("Burgers", "Hot Drinks", "Sides"), rows.map { it.text(R.id.group_title) })
        // A single word keeps to one line; several words may wrap to two.
        assertEquals(listOf(1, 2, 1), rows.map { it.findViewById<TextView>(R.id.group_title).maxLines })
        assertEquals(List(3) { R.drawable.default_image }, rows.map { it.image(R.id.group_square_image) })
        // Before any tap, the first bubble is selected.
        assertEquals("S--", bubbles(rows))

        // Tapping the item layout inside the row, not the row itself, moves the selection.
        rows[1].tap(R.id.group_item_layout)
        assertEquals("-S-", bubbles(laidOut(menu)))
        // distinct() drops repeated callbacks but keeps first-seen order: position change, then
        // click, then a later report of position 2.
        assertEquals(listOf("at 1", "click 1", "at 2"), calls.distinct())
        // The brand tracks nothing by default.
        assertTrue(Analytics.getTrackedEvents().isEmpty() && Heap.getTrackedEvents().isEmpty())
    }

    @Test
    fun scrollSyncSelectsTheMatchingBubbleOrTheOneBefore() {
        val adapter = topMenu()
        val menu = recycler(adapter)
        // The title match ignores case: "SIDES" selects index 2 and returns it.
        assertEquals(2, adapter.changeGroupBubbleColorOnScrollUp("SIDES"))
        assertEquals("--S", bubbles(laidOut(menu)))
        // An unknown title leaves the selection where it is and returns that index.
        assertEquals(2, adapter.changeGroupBubbleColorOnScrollUp("Desserts"))
        // Scrolling down to "hot drinks", found at index 1, selects and returns the bubble before
        // it, 0.
        assertEquals(0, adapter.changeGroupBubbleColorOnScrollDown("hot drinks"))
        assertEquals("S--", bubbles(laidOut(menu)))
        // Scrolling down to the first title gives -1, and no bubble is left selected.
        assertEquals(-1, adapter.changeGroupBubbleColorOnScrollDown("Burgers"))
        assertEquals("---", bubbles(laidOut(menu)))
    }

    @Test
    fun topMenuReportsEachNewlySelectedTitleOnceWhenTheBrandTracks() {
        // Both tracking preferences are turned on, so the menu reports to both analytics
        // libraries.
        prefs.edit().putBoolean("brand_segment_events", true).putBoolean("brand_heap_analytics", true).commit()
        // Catalogs, so the category ids in the events are c0 and c1.
        val adapter = GroupRecycleViewAdaptor(activity, catalogs("Breakfast", "Lunch"))
        val menu = recycler(adapter)
        val rows = laidOut(menu)
        // The first layout selects the first catalog and records its title as the selected group
        // name.
        assertEquals("Breakfast", GroupListingActivity.SELECTED_GROUP_NAME)
        // Rebinding with the same selection must not report Breakfast a second time; the expected
        // list holds it once.
        adapter.notifyDataSetChanged()
        laidOut(menu)
        rows[1].tap(R.id.group_item_layout)
        assertEquals("-S", bubbles(laidOut(menu)))
        assertEquals("Lunch", GroupListingActivity.SELECTED_GROUP_NAME)

        val expected = listOf("Product List Viewed c0 Breakfast", "Product List Viewed c1 Lunch")
        // Joins category_id and category, so each event reads, for example, "Product List Viewed
        // c0 Breakfast".
        fun Map<String, *>.ids() = "${this["category_id"]} ${this["category"]}"
        assertEquals(expected, Analytics.getTrackedEvents().map { "${it.event} ${it.properties.ids()}" })
        assertEquals(expected, Heap.getTrackedEvents().map { "${it.event} ${it.properties.ids()}" })
    }
}
