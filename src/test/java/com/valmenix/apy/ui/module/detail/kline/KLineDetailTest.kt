/*
 * Opens the K-line detail by tapping the second cell of the Mining tab's coin grid. It checks the
 * screen against the stub server's record series, fetched directly over HTTP, and checks the
 * repository's figures, refresh and error paths. Some tests replace the Koin-registered SwapApi
 * with a delegate that empties the one-minute series, showing how a missing series is treated. The
 * served series move with the clock, so tests take readings before and after a load and accept
 * either. The 2000 dp height gives the list room to lay out the rows that charts searches for its
 * three charts.
 */
package com.valmenix.apy.ui.module.detail.kline

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.defi.KLineRepository
import com.github.mikephil.charting.components.YAxis
import com.google.gson.JsonParser
import com.valmenix.apy.MainActivity
import com.valmenix.apy.R
import com.valmenix.apy.ServerTest
import com.valmenix.apy.member.BaseResult
import com.valmenix.apy.member.KLineParent
import com.valmenix.apy.member.StatusData
import com.valmenix.apy.ui.view.MainCoinPrice
import com.valmenix.apy.ui.view.TouchLineChart
import kotlinx.coroutines.runBlocking
import network.api.SwapApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.PageRouter
import util.PriceFormatter
import java.net.URL
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * The K-line screen opened from the Mining tab's ETH price (binance ETH-USDT) against the
 * replacement server, and the rules its figures rest on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class KLineDetailTest : ServerTest() {

    /**
     * Set by openFromMiningTab, or directly by a test; nav, texts and charts read the screen
     * through it.
     */
    private lateinit var activity: MainActivity

    /** The server's ETH-USDT series (onlykey to price, newest first) for one bucket size. */
    private fun series(size: Int, limit: Int) =
        JsonParser.parseString(URL("${server.baseUrl()}record/list/?symbol=ETH-USDT&size=$size&limit=$limit&platform=binance").readText())
            .asJsonObject["data"].asJsonObject["results"].asJsonArray
            .map { it.asJsonObject["onlykey"].asString to it.asJsonObject["price"].asString }

    /**
     * Hidden tabs' hosts are not visible, so the first visible NavHostFragment belongs to the
     * current tab.
     */
    private fun nav() = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first { it.isVisible }.navController

    /** Starts the app's main screen and taps the Mining tab's ETH price. */
    private fun openFromMiningTab(): List<TouchLineChart> {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the grid has more than one cell, so that cell 1 exists to be clicked.
        waitFor { (activity.findViewById<MainCoinPrice?>(R.id.main_coin_price)?.findViewById<RecyclerView>(R.id.listview)?.childCount ?: 0) > 1 }
        activity.findViewById<MainCoinPrice>(R.id.main_coin_price).findViewById<RecyclerView>(R.id.listview).getChildAt(1).performClick()
        // Opening counts as done only once three charts exist and each has its data set; until
        // then their data is null.
        waitFor { charts(activity.window.decorView).let { it.size == 3 && it.all { chart -> chart.data != null } } }
        return charts(activity.window.decorView)
    }

    /**
     * Depth-first over visible views, with TextViews in child order. An invisible parent drops its
     * whole subtree, so the list follows the screen's reading order and a label's value is the
     * next entry.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Collects charts in child order, so index 1 is the hour series, matching the order of the
     * sizes asserted below.
     */
    private fun charts(v: View): List<TouchLineChart> = when (v) {
        is TouchLineChart -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { charts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheCoinsPriceAndOneChartPointPerBucket() {
        // The series moves on each minute, so the shown price is one of those before and after the load.
        val before = series(1, 1440)
        val charts = openFromMiningTab()
        val screen = texts(activity.window.decorView)
        assertTrue(screen.contains("ETH-USDT"))
        val day = series(1, 1440)
        // Both readings are formatted the way the screen formats them; the text right after the
        // "ETH price" label must match one of them.
        val prices = listOf(before, day).map { PriceFormatter.formatPrice(it[0].second.toDouble()) }
        assertTrue(screen[screen.indexOf("ETH price") + 1] in prices)
        // One entry per bucket: the minute series as served after the load, then 168 hour and 365
        // day buckets, in chart order.
        assertEquals(listOf(day.size, series(3600, 168).size, series(86400, 365).size),
            charts.map { it.data.dataSets[0].entries.size })
    }

    @Test
    fun touchingAChartPointShowsItsDatePriceAndChange() {
        // The hour buckets move on each hour, so the marker shows the week from before or after the load.
        val before = series(3600, 168)
        val chart = openFromMiningTab()[1]
        val after = series(3600, 168)
        val now = SystemClock.uptimeMillis()
        // A press at half height and a move to x 10 select that chart point, and the marker then
        // describes it.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, chart.height / 2f, 0))
        // getPixelX maps the chart x value 10 to a screen pixel through the left axis; the test
        // takes that point to be week[10].
        val x = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelX(10f)
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, chart.height / 2f, 0))
        fun marker(week: List<Pair<String, String>>): List<String> {
            // The key is read by position: characters 4–6 and 6–8 give the two date fields and
            // 8–10 the hour. The change is against the oldest bucket, so 110 against an oldest of
            // 100 gives 10 before formatChange.
            val (key, price) = week[10]
            val oldest = week.last().second.toDouble()
            return listOf("${key.substring(4, 6)}-${key.substring(6, 8)} ${key.substring(8, 10)}:00", price,
                PriceFormatter.formatChange((price.toDouble() - oldest) / oldest * 100))
        }
        assertShown(marker(before), marker(after), listOf(R.id.tvDate, R.id.tvValue, R.id.tvRatio).map { chart.marker.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun queriesAgainAfter15Seconds() {
        openFromMiningTab()
        // Row 0's StatusData carries a uuid that is new whenever a fresh result replaces it, which
        // makes it the probe for a refetch.
        val info = (activity.findViewById<RecyclerView>(R.id.listview).adapter as KLineDetailAdapter).data[0].data as StatusData<*>
        val first = info.uuid
        // 14 s of looper time plus 500 ms real for any reply on the way: the uuid must be
        // unchanged, so nothing queried again before 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(first, info.uuid)
        // The 15th second brings the timer; waitFor gives the real-thread query time to come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { info.uuid != first }
    }

    @Test
    fun aLaterLoadMissingASeriesLeavesTheRows() {
        // The app's own SwapApi is taken first so the wrapper can delegate every other call to it.
        val served = GlobalContext.get().get<SwapApi>(named("swipe_api"))
        // once set, the day series comes back empty; calls counts the queries from then on
        val calls = AtomicInteger(-1)
        // The test relies on this definition replacing the app's, so later swipe_api lookups get
        // the wrapper.
        loadKoinModules(module {
            single<SwapApi>(named("swipe_api")) {
                object : SwapApi by served {
                    override suspend fun getKLines(symbol: String, size: Int, limit: Int, platform: String) =
                        if (calls.get() >= 0 && calls.incrementAndGet() > 0 && size == 1) BaseResult(200, "", true, KLineParent(emptyList()))
                        else served.getKLines(symbol, size, limit, platform)
                }
            }
        })
        openFromMiningTab()
        fun rows() = (activity.findViewById<RecyclerView>(R.id.listview).adapter as KLineDetailAdapter).data.map { (it.data as? StatusData<*>)?.uuid }
        // The rows' uuids from the first load; the same list afterwards means no row was replaced.
        val shown = rows()
        calls.set(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // the incomplete load is done once its retry, 2 s later, queries again
        waitFor { calls.get() > 3 || false.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        assertEquals(shown, rows())
    }

    @Test
    fun headerBackAndSystemBackReturnToTheMiningTab() {
        openFromMiningTab()
        activity.findViewById<View>(R.id.back_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.MinerTabFragment, nav().currentDestination!!.id)
        // Re-opens the detail so the system back path can be checked from the same place.
        activity.findViewById<MainCoinPrice>(R.id.main_coin_price).findViewById<RecyclerView>(R.id.listview).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.KLineDetailFragment, nav().currentDestination!!.id)
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.MinerTabFragment, nav().currentDestination!!.id)
    }

    @Test
    fun anUnknownSymbolShowsTheErrorView() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first { it.isVisible }
        // Opens the chart from the current tab's primary fragment with a symbol the server has no
        // series for.
        PageRouter.openChart(host.childFragmentManager.primaryNavigationFragment!!, "NOPE-USDT", "binance")
        waitFor { activity.findViewById<View>(R.id.error_view)?.let { texts(it).isNotEmpty() } == true }
        // The error view's only visible text must be the app's network error message.
        assertEquals(listOf("网络错误"), texts(activity.findViewById(R.id.error_view)))
    }

    @Test
    fun the24hFiguresComeFromTheSeries() {
        // Taken again if the minute turned between the two queries.
        val (data, day) = generateSequence { runBlocking { KLineRepository("ETH-USDT", "binance").getData() } to series(1, 1440) }
            .first { (data, day) -> data.dayLineData!![0].onlyKey == day[0].first }
        val prices = day.map { it.second.toDouble() }
        // Newest against oldest in percent: 2100 against an oldest of 2000 gives
        // (2100-2000)/2000*100 = 5.
        val change = (prices.first() - prices.last()) / prices.last() * 100
        // The figures are compared by index: 0 is the price, 7 the change, 8 and 9 the minimum and
        // maximum over the series.
        val figures = data.coinInfo!!.map { it.display }
        assertEquals(PriceFormatter.formatPrice(prices.first()), figures[0])
        assertEquals(PriceFormatter.formatChange(change), figures[7])
        assertEquals(PriceFormatter.formatPrice(prices.min()), figures[8])
        assertEquals(PriceFormatter.formatPrice(prices.max()), figures[9])
    }

    @Test
    fun anEmptySeriesLeavesItsChartAndFiguresOut() {
        val served = GlobalContext.get().get<SwapApi>(named("swipe_api"))
        loadKoinModules(module {
            single<SwapApi>(named("swipe_api")) {
                object : SwapApi by served {
                    override suspend fun getKLines(symbol: String, size: Int, limit: Int, platform: String) =
                        if (size == 1) BaseResult(200, "", true, KLineParent(emptyList())) else served.getKLines(symbol, size, limit, platform)
                }
            }
        })
        val data = runBlocking { KLineRepository("ETH-USDT", "binance").getData() }
        // An empty minute series leaves both the day line and the figures built from it null.
        assertNull(data.dayLineData)
        assertNull(data.coinInfo)
        // The hour series is unaffected and still has 168 buckets.
        assertEquals(168, data.weekLineData!!.size)
        // One missing series is enough to make the whole result unsuccessful.
        assertFalse(data.isSuccess())
    }
}
