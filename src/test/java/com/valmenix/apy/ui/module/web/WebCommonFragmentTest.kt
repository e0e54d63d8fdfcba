/*
 * Robolectric test that hosts the miner navigation graph in a bare activity and opens two local
 * server pages through PageRouter. Each page must land on WebCommonFragment, with the URL shown as
 * the title and recorded as the WebView's last loaded URL. Each page is then left by a different
 * back path and must return to MinerTabFragment, so every loop turn starts from the same
 * destination.
 */
package com.valmenix.apy.ui.module.web

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.valmenix.apy.R
import com.valmenix.apy.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import router.PageRouter

@RunWith(RobolectricTestRunner::class)
class WebCommonFragmentTest : ServerTest() {
    /**
     * Depth-first search of the view tree; a view that is neither a WebView nor a ViewGroup adds
     * nothing.
     */
    private fun webViews(view: View): List<WebView> =
        if (view is WebView) listOf(view) else (view as? ViewGroup)?.children.orEmpty().flatMap { webViews(it) }.toList()

    /** A pool page left by the toolbar's back button, then a warning page left by the system back. */
    @Test
    fun opensUrlInWebViewAndGoesBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment.create(R.navigation.nav_graph_miner)
        // commitNow makes the host and its start destination exist before the loop reads its child
        // fragment manager.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val backs = listOf<() -> Unit>({ activity.findViewById<View>(R.id.back_button).performClick() },
            { activity.onBackPressedDispatcher.onBackPressed() })
        for ((url, back) in listOf(server.baseUrl() + "static/page/pool.html", server.baseUrl() + "static/page/news.html?id=10001").zip(backs)) {
            // The primary navigation fragment is the fragment of the current destination, which
            // the router navigates from.
            PageRouter.openUrl(host.childFragmentManager.primaryNavigationFragment!!, url)
            // Fragment transactions and destination changes are queued on the main looper, so it
            // is idled before the checks read the result.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(R.id.WebCommonFragment, host.navController.currentDestination!!.id)
            assertEquals(url, activity.findViewById<TextView>(R.id.title_text).text.toString())
            // single() fails on zero or several WebViews, so the page from the previous turn must
            // be gone from the window.
            assertEquals(url, shadowOf(webViews(activity.window.decorView).single()).lastLoadedUrl)
            back()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(R.id.MinerTabFragment, host.navController.currentDestination!!.id)
        }
    }
}
