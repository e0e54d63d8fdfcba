/*
 * Robolectric tests that start MainActivity, open the News tab and drive it against the inherited
 * stub server, rewriting its news.json where a case needs other data. open() reads allNews before
 * anything edits the file, and restoreNews writes it back after each test, so edits never carry
 * into the next case. Paging is read from the adapter's load-more status and footer row. Outages
 * are made by stopping the server and restarting it on the same port.
 */
package app.news

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.lxj.xpopup.core.ImageViewerPopupView
import com.common.base.ui.view.navigation.CustomBottomNavigationView
import com.valmenix.apy.MainActivity
import com.valmenix.apy.R
import com.valmenix.apy.ServerTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.StubServer
import java.io.File
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The News tab against the replacement server's 36 items (pages of 10, newest first). */
@RunWith(RobolectricTestRunner::class)
class NewsListFragmentTest : ServerTest() {
    private lateinit var activity: FragmentActivity
    private lateinit var tab: View
    /**
     * These getters look up the view, adapter and view model again on every read.
     */
    private val list get() = tab.findViewById<RecyclerView>(R.id.listview)
    private val adapter get() = list.adapter as NewsAdapter
    private val status get() = adapter.loadMoreModule.loadMoreStatus
    private val viewModel get() = (activity.supportFragmentManager.findFragmentByTag("news") as NewsListFragment).provideViewModel()
    private val newsFile get() = File(dataDir, "defiinfo/news.json")
    /**
     * Lazy, so its first read fixes the content. That read must come before any write to the file,
     * or the edited text would be the one restored.
     */
    private val allNews by lazy { newsFile.readText() }

    @After
    fun restoreNews() = newsFile.writeText(allNews)

    private fun open() {
        allNews
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 1 of the bottom bar shows the fragment tagged news. Idling the main looper commits
        // that switch before the lookup below.
        activity.findViewById<CustomBottomNavigationView>(R.id.bottom_navigation).getItem(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tab = activity.supportFragmentManager.findFragmentByTag("news")!!.requireView()
        // The tab asks for its first page twice. When the first answer is back before the second
        // call, that call loads again, and a retry, refresh or next page asked for meanwhile is
        // skipped.
        waitFor("first load") { !viewModel.isLoading }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Showing the last row asks for the next page. The wait ends once the status leaves Loading,
     * whether as Complete, End or Fail.
     */
    private fun scrollToEnd() {
        list.scrollToPosition(adapter.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        waitFor("page") { status != LoadMoreStatus.Loading }
    }

    /**
     * The last adapter position is the load-more footer. Scrolling there first lays it out, since
     * the holder lookup returns null otherwise.
     */
    private fun footer(): View {
        list.scrollToPosition(adapter.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(adapter.itemCount - 1)!!.itemView
    }

    /** Keeps the first [count] items of the server's news. */
    private fun keepNews(count: Int) =
        newsFile.writeText(com.google.gson.JsonParser.parseString(allNews).asJsonArray.take(count).toString())

    /** A news item published [minutesAgo] before now (the device clock may lag the server's a little). */
    private fun item(id: String, minutesAgo: Long): String {
        // Fourteen digits, from year down to second, so comparing eventtime strings compares
        // times.
        val time = LocalDateTime.now().minusMinutes(minutesAgo).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
        // The trailing comma lets this text go straight after the array's opening "[", ahead of
        // the old first item.
        return """{"id":"$id","author":"A","eventtime":"$time","name":"$id","content":"<p>c</p>","cover":""},"""
    }

    private fun restartServer(port: Int) {
        // Reusing the old port keeps the address the app already uses valid.
        server = StubServer.start(dataDir.toPath(), port)
    }

    @Test
    fun firstPageAndPullToRefresh() {
        open()
        waitFor("first page") { adapter.data.size == 10 }
        // The ten newest, #36 down to #27, compared by the part of the name before its colon.
        assertEquals((36 downTo 27).map { "#$it" }, adapter.data.map { it.name!!.substringBefore(':') })
        val card = list.getChildAt(0)
        assertEquals("2026-12-14 22:40", text(card, R.id.tvTime))
        assertEquals("#36: lending rates move as markets shift", text(card, R.id.tvTitle))
        assertTrue(text(card, R.id.tvContent).startsWith("Lending rates changed this session."))
        newsFile.writeText(allNews.replaceFirst("[", "[${item("new1", 1)}"))
        val refresh = tab.findViewById<SwipeRefreshLayout>(R.id.swipRefresh)
        // The listener sits in a private field with no getter, so reflection fetches it and
        // calling onRefresh stands in for a pull gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        waitFor("no page loading") { !viewModel.isLoading }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("refresh") { adapter.data[0].id == "new1" }
        // Still 10, not 11: the refresh replaces the list with the new first page.
        assertEquals(10, adapter.data.size)
    }

    @Test
    fun scrollingLoadsOlderPagesToTheEnd() {
        open()
        waitFor("first page") { adapter.data.size == 10 }
        // Each pass loads one page; with 36 items that is 10, 10 and 6 after the first page, until
        // the status reads End.
        while (status != LoadMoreStatus.End) scrollToEnd()
        assertEquals(36, adapter.data.map { it.id }.toSet().size)
        assertEquals(adapter.data.map { it.eventtime }.sortedDescending(), adapter.data.map { it.eventtime })
        // Another second of looper time must not start a load once paging has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LoadMoreStatus.End, status)
        assertEquals(View.VISIBLE, footer().findViewById<View>(R.id.load_more_load_end_view).visibility)
    }

    @Test
    fun newItemsNoticeAndMerge() {
        open()
        waitFor("first page") { adapter.data.size == 10 }
        // new2 comes before new1 in the file, yet after the merge new1, the newer item, is shown
        // first, so file order is not kept.
        newsFile.writeText(allNews.replaceFirst("[", "[${item("new2", 2)}${item("new1", 1)}"))
        val tip = tab.findViewById<TextView>(R.id.tvTip)
        // At 19 s of looper time, plus half a second of real time for any background request, no
        // notice may show yet; one second more must bring it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, tip.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("notice") { tip.visibility == View.VISIBLE }
        assertEquals("2 new", tip.text.toString())
        tip.performClick()
        // Tapping the notice adds the two new items to the 10 shown, giving 12.
        waitFor("merge") { adapter.data.size == 12 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("new1", "new2", "10036"), adapter.data.take(3).map { it.id })
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals("new1", text(list.getChildAt(0), R.id.tvTitle))
    }

    @Test
    fun backToTop() {
        open()
        waitFor("first page") { adapter.data.size == 10 }
        val fab = tab.findViewById<View>(R.id.fab)
        // Smooth scrolling is animated, so three seconds of looper time let it finish.
        list.smoothScrollToPosition(6)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, fab.visibility)
        fab.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertTrue(fab.visibility != View.VISIBLE)
    }

    @Test
    fun errorViewRetryAfterServerIsBack() {
        val port = java.net.URI(server.baseUrl()).port
        // Stopping the server before open() makes the very first load fail into the error view.
        server.stop()
        open()
        val state = tab.findViewById<TextView>(R.id.tv_state)
        waitFor("error") { state.isShown && state.text == "网络错误，请重试" }
        restartServer(port)
        // Tapping the state text retries against the restarted server.
        state.performClick()
        waitFor("list after retry") { adapter.data.size == 10 }
        assertTrue(!tab.findViewById<View>(R.id.error_view).isShown)
    }

    @Test
    fun coverOpensFullScreen() {
        open()
        waitFor("first page") { adapter.data.size == 10 }
        list.getChildAt(0).findViewById<View>(R.id.imgCover).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(android.R.id.content).let { it as android.view.ViewGroup }.getChildAt(0) is ImageViewerPopupView)
    }

    /**
     * Opens the newest card's share popup and checks that it shows that card's title and time.
     */
    private fun openShare(): View {
        open()
        waitFor("first page") { adapter.data.size == 10 }
        list.getChildAt(0).findViewById<View>(R.id.linShare).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // rootView climbs from the card to the whole popup, where the save button sits.
        val popup = ShadowDialog.getLatestDialog().findViewById<View>(R.id.lin_parent).rootView
        assertEquals("#36: lending rates move as markets shift", text(popup, R.id.tvTitle))
        assertEquals("2026-12-14 22:40", text(popup, R.id.tvTime))
        return popup
    }

    @Test
    fun shareSavesThePictureWhenGranted() {
        val popup = openShare()
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        popup.findViewById<View>(R.id.imgSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val card = popup.findViewById<View>(R.id.lin_parent)
        // The file written to the external cache must be exactly the same size as the card.
        val picture = BitmapFactory.decodeFile(File(activity.externalCacheDir, "imgCreate/imgCreate.jpg").path)
        assertEquals(card.width to card.height, picture.width to picture.height)
        val saved = shadowOf(activity.contentResolver).insertStatements.last().contentValues
        assertEquals("DCIM/pic", saved.getAsString("relative_path"))
        assertEquals(activity.getString(R.string.pic_save_2_share), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSaveShowsThePermissionMessageWhenDenied() {
        val popup = openShare()
        // Both permissions stay ungranted, so the save click requests them; the request is
        // answered below.
        for (p in listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(p, true)
        popup.findViewById<View>(R.id.imgSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        // Each permission is answered with -1, which is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { -1 })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("need permissions", ShadowToast.getTextOfLatestToast())
        assertTrue(!File(activity.externalCacheDir, "imgCreate/imgCreate.jpg").exists())
    }

    @Test
    fun shortPageEndsPaging() {
        // Three items are fewer than a page of 10, so the first page is also the last.
        keepNews(3)
        open()
        waitFor("first page") { adapter.data.size == 3 }
        waitFor("end") { status == LoadMoreStatus.End }
        scrollToEnd()
        assertEquals(3, adapter.data.size)
        assertEquals(View.VISIBLE, footer().findViewById<View>(R.id.load_more_load_end_view).visibility)
    }

    @Test
    fun failedRefreshOfTheLastPageKeepsPagingEnded() {
        keepNews(3)
        open()
        waitFor("end") { status == LoadMoreStatus.End }
        val port = java.net.URI(server.baseUrl()).port
        server.stop()
        val refresh = tab.findViewById<SwipeRefreshLayout>(R.id.swipRefresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // With the server down the refresh fails; the wait ends when loading stops.
        waitFor("failed refresh") { !viewModel.isLoading }
        restartServer(port)
        // The failed refresh must leave the End status untouched.
        assertEquals(LoadMoreStatus.End, status)
    }

    @Test
    fun failedPageKeepsTheListAndTheFooterRetries() {
        open()
        waitFor("first page") { adapter.data.size == 10 }
        val port = java.net.URI(server.baseUrl()).port
        server.stop()
        scrollToEnd()
        assertEquals(LoadMoreStatus.Fail, status)
        assertEquals(10, adapter.data.size)
        assertEquals(View.VISIBLE, footer().findViewById<View>(R.id.load_more_load_fail_view).visibility)
        restartServer(port)
        // Clicking the failed footer retries the page. Once it loads, the list has at least 20
        // rows and no id appears twice.
        footer().performClick()
        waitFor("next page") { adapter.data.size >= 20 }
        assertEquals(adapter.data.size, adapter.data.map { it.id }.toSet().size)
    }

    @Test
    fun emptyPageEndsPagingKeepingTheList() {
        // Exactly 10 items fill the first page, so the next request finds an empty page. That page
        // must end paging and keep the 10 items shown.
        keepNews(10)
        open()
        waitFor("first page") { adapter.data.size == 10 }
        scrollToEnd()
        assertEquals(LoadMoreStatus.End, status)
        assertEquals(10, adapter.data.size)
        assertEquals(View.VISIBLE, footer().findViewById<View>(R.id.load_more_load_end_view).visibility)
    }
}
