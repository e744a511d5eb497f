/*
 * Starts LauncherActivity under Robolectric against the server from ServerTestBase, then checks
 * what the app loaded and what the screen shows. The loaded config and the cached user details are
 * read back from the application object. The visible texts are collected from the view tree in
 * reading order, and a PNG of the window is drawn at the display's size.
 */
package com.ce.android.base.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ce.android.base.app.activity.LauncherActivity
import com.dravivia.sdk.ServerTestBase
import com.dravivia.sdk.waitFor
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app starts: the launcher opens against the stand-in server with a signed-in user, loads the
 * app config and the user's details, and writes what the screen shows to target/app-start
 * (screen.txt, screen.png). The README's run command is this test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStartTest : ServerTestBase() {

    @Test
    fun launcherOpensWithTheConfigAndTheUserLoaded() {
        val app = DraviviaAplication.getDraviviaAplicationInstance()
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val greeting = activity.requireViewById<TextView>(R.id.greeting_text)
        val giftCardButton = activity.requireViewById<Button>(R.id.send_gift_card_button)
        // Waits until the button is enabled and the greeting has text before reading the loaded
        // data.
        waitFor { giftCardButton.isEnabled && greeting.text.isNotEmpty() }

        assertEquals(listOf("25", "50", "75", "100"), app.appConfigs!!.giftCard.selectableAmount)
        assertEquals("stub-recaptcha-key", app.appConfigs!!.recaptcha!!.keyId)
        // The user's details are read back from the app's cache, which shows that the load also
        // stored them there.
        val user = app.simpleCacheManager.get("user_details_cache") as UserDetailsResponse
        assertEquals("ada.lane@example.com" to "2155550100", user.email to user.phoneNumber)
        assertEquals("Hello, Ada", greeting.text.toString())

        val dir = File("target/app-start").apply { mkdirs() }
        // Texts are sorted by y, then x, from getLocationInWindow, so screen.txt reads top to
        // bottom and then left to right.
        val lines = screenTexts(activity.window.decorView).sortedWith(compareBy({ it.first[1] }, { it.first[0] })).map { it.second }
        File(dir, "screen.txt").writeText(lines.joinToString("\n", postfix = "\n"))
        // The failure message is the full list, so a failing run prints every text that was found.
        assertTrue(lines.toString(), "Hello, Ada" in lines && "[Send a gift card]" in lines)
        writeScreenshot(activity, File(dir, "screen.png"))
    }

    /** Each shown text with its place in the window; a button's in brackets, marked when disabled. */
    private fun screenTexts(view: View): List<Pair<IntArray, String>> = when {
        // isShown also checks ancestors, so a hidden view and everything under it adds nothing.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
        // A Button is a TextView, so it is caught here and bracketed, for example "[Send a gift
        // card]".
        view is TextView && view.text.isNotBlank() -> listOf(IntArray(2).also { view.getLocationInWindow(it) } to
            if (view is Button) "[${view.text}]" + (if (view.isEnabled) "" else " (disabled)") else view.text.toString())
        else -> emptyList()
    }

    private fun writeScreenshot(activity: Activity, file: File) {
        val metrics = activity.resources.displayMetrics
        // With this class's qualifiers, 360 by 640 dp at xxhdpi's factor of 3 gives 1080 by 1920
        // pixels.
        val (width, height) = metrics.widthPixels to metrics.heightPixels
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        // The window is measured and laid out at exactly the display size before drawing, so the
        // view tree fills the bitmap.
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect. The assert fails the test if
        // encoding fails, and use closes the stream.
        FileOutputStream(file).use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
    }
}
