/*
 * Brings the app up from its launch intent against the replacement server and follows each
 * activity of its own that the last one starts. It then prints the visible view tree of the final
 * activity and any dialogs still showing, and renders that activity's decor view into a PNG. The
 * loop depends on runLooper moving both the paused main looper's clock and real time, so delayed
 * posts and network replies on other threads land before the next started intent is read.
 */
package com.valmenix.apy

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command (see README): the host's part only. Boots the app from its manifest, starts
 * the launcher activity, runs the main looper through the splash to the main screen, then prints
 * the screen and writes it to target/app-start.png. Surefire's default includes skip this class;
 * `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart : ServerTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Replacement server: ${server.baseUrl()}")
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Each activity the previous one starts (the splash starts the main screen) is brought up in turn.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup() takes the activity through create, start, resume and a first layout, so the
            // looper run that follows sees it fully on screen.
            activity = Robolectric.buildActivity(type, intent).setup().get()
            // At 100 ms steps this is 40 rounds, about four seconds of looper time and four of
            // real sleep, enough for the splash's 3 s real-time wait to end and start the next
            // screen.
            runLooper(Duration.ofSeconds(4))
            // Only the app's own activities; a permission request, for one, is the system's.
            intent = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.packageName == app.packageName }
        }
        val screen = activity!!.window.decorView
        printViews(screen, "")
        // Dialogs (such as the update offer) are windows of their own, above the activity.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { printViews(it.window!!.decorView, "") }
        // The qualifiers fix the screen at 360x640 dp at xxhdpi, a 3x density, so the bitmap is
        // 1080x1920 px; NATIVE graphics mode makes draw produce real pixels.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/app-start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${file.absolutePath}")
    }

    /**
     * Runs the main looper for the given looper time, letting the network calls of the app (on
     * other threads, in real time) come back meanwhile.
     */
    private fun runLooper(time: Duration) {
        // Each round moves the looper clock 100 ms and then sleeps 100 ms, so looper time and wall
        // time advance together rather than the looper jumping ahead of replies still on the way.
        val step = Duration.ofMillis(100)
        var passed = Duration.ZERO
        while (passed < time) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(step.toMillis())
            passed += step
        }
    }

    /**
     * Prints one line per visible view: class name, then the resource entry name and any non-empty
     * text, indented two spaces per level. A view that is not VISIBLE hides its whole subtree.
     */
    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // Ids with no resource entry make the lookup throw; runCatching turns that into no id
        // rather than a failed run.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        println(indent + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
    }
}
