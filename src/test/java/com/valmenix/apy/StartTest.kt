/*
 * Checks the app's start and the main screen's tab behaviour. The launcher intent names the
 * splash, which finishes and starts MainActivity. The bottom bar's three tabs swap fragments by
 * tag while keeping each instance. Reselecting a tab returns its navigation host to the root, and
 * back at a root takes two presses. Each test builds its own activity and drains the paused main
 * looper after every action, because clicks and fragment transactions post their work instead of
 * running it at once.
 */
package com.valmenix.apy

import android.os.Looper
import android.view.KeyEvent
import androidx.navigation.fragment.NavHostFragment
import app.news.NewsListFragment
import com.valmenix.apy.ui.module.index.MinerTabFragment
import com.valmenix.apy.ui.module.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {

    @Test
    fun launcherShowsTheSplashThenTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest's launcher entry must be the splash, or the rest of this test builds the
        // wrong activity.
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals("1.0.0", splash.findViewById<android.widget.TextView>(R.id.version_text).text.toString())
        // The splash waits 3 s on a background dispatcher, in real time.
        Thread.sleep(3300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(splash.isFinishing)
        // nextStartedActivity reads the intent the splash passed to startActivity, without
        // building MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun tabsSwitchAndKeepTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the posted fragment transactions that add the first tab's host.
        shadowOf(Looper.getMainLooper()).idle()
        val bar = main.findViewById<com.common.base.ui.view.navigation.CustomBottomNavigationView>(R.id.bottom_navigation)
        assertEquals(listOf("Mining", "News", "Price"), (0..2).map { bar.getItem(it).findViewById<android.widget.TextView>(R.id.tv_lable).text.toString() })
        val fragments = main.supportFragmentManager
        val mining = fragments.findFragmentByTag("index") as NavHostFragment
        // The Mining tab's NavHost opens at MinerTabFragment, its primary navigation fragment.
        assertTrue(mining.childFragmentManager.primaryNavigationFragment is MinerTabFragment)

        bar.getItem(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragments.findFragmentByTag("news") is NewsListFragment)
        // Switching hides the previous tab's fragment rather than removing it, and the status bar
        // takes the new tab's colour.
        assertTrue(mining.isHidden)
        assertEquals(main.getColor(R.color.news_blue), main.window.statusBarColor)

        bar.getItem(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragments.findFragmentByTag("news")!!.isHidden)
        assertTrue(fragments.findFragmentByTag("price") is NavHostFragment)

        bar.getItem(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // assertSame proves the host is the very instance from before the switches, not a rebuilt
        // one.
        assertSame(mining, fragments.findFragmentByTag("index"))
        assertFalse(mining.isHidden)
        assertEquals(main.getColor(R.color.common_black), main.window.statusBarColor)
    }

    @Test
    fun reselectingATabReturnsToItsRoot() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val mining = main.supportFragmentManager.findFragmentByTag("index") as NavHostFragment
        val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // the ETH tile, below the header
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.DetailFormFragment, mining.navController.currentDestination!!.id)
        // Tapping the tab that is already selected pops the host back to MinerTabFragment.
        main.findViewById<com.common.base.ui.view.navigation.CustomBottomNavigationView>(R.id.bottom_navigation).getItem(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.MinerTabFragment, mining.navController.currentDestination!!.id)
    }

    @Test
    fun aKeyOtherThanBackLeavesANestedScreenAsItIs() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val mining = main.supportFragmentManager.findFragmentByTag("index") as NavHostFragment
        main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // false means the activity did not consume the key, and the detail stays the current
        // destination.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(R.id.DetailFormFragment, mining.navController.currentDestination!!.id)
    }

    @Test
    fun backAtATabRootAsksOnceThenCloses() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back at a root is consumed and only shows the exit hint toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(main.getString(R.string.msg_hint_exit_app), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // A second back goes through onKeyDown and another through the dispatcher; only after both
        // is the activity expected to be finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
