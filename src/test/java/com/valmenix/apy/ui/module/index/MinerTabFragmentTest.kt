/*
 * Runs the Mining tab against the stub server and compares its coin price grid with what the
 * server gives for the same coins. It checks the order of header, chain tiles and grid, the timed
 * price refresh, and the 2 s retry after a failed query. It also checks that the timer stays
 * stopped when a query ends after the tab stops, and the navigation from tiles and coins. Data
 * faults are made by editing or moving files in the class's data copy and undone in finally
 * blocks, so later tests see the original data. The refresh timer is read from the looper of the
 * HandlerThread that Koin provides.
 */
package com.valmenix.apy.ui.module.index

import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.valmenix.apy.MainActivity
import com.valmenix.apy.R
import com.valmenix.apy.ServerTest
import com.valmenix.apy.member.BaseResult
import com.valmenix.apy.member.CoinInfo
import com.valmenix.apy.ui.view.MainCoinPrice
import kotlinx.coroutines.CompletableDeferred
import network.api.ApyApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import util.PriceFormatter
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MinerTabFragmentTest : ServerTest() {
    private lateinit var activity: FragmentActivity
    private lateinit var host: NavHostFragment

    private fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        host = activity.supportFragmentManager.findFragmentByTag("index") as NavHostFragment
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.recycler_view)

    /** The price cells on screen: name, price and 24h change, with the change's colour. */
    private fun shownPrices(): List<List<Any>> {
        // Scrolling to the last item lays out the coin grid, the last row; if it is still absent
        // the method gives an empty list.
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        val grid = activity.findViewById<MainCoinPrice?>(R.id.main_coin_price) ?: return emptyList()
        // One entry per cell in grid order: name, price text, change text and the change's colour.
        return grid.findViewById<RecyclerView>(R.id.listview).children.map { cell ->
            val ratio = cell.findViewById<TextView>(R.id.tv_ratio)
            listOf(cell.findViewById<TextView>(R.id.tv_name).text.toString(),
                cell.findViewById<TextView>(R.id.tv_price).text.toString(), ratio.text.toString(), ratio.currentTextColor)
        }.toList()
    }

    /** What the server gives for the main coins, written as the tab writes it. */
    private fun serverPrices(): List<List<Any>> {
        // The coin list comes first, then the prices in one keyed query; the i-th price is paired
        // with the i-th coin by index.
        val coins = get("android/apy_main_coin/?no_cache=1")
        // Two coins with keys a and b give keys[0]=a&keys[1]=b.
        val keys = coins.mapIndexed { i, c -> "keys[$i]=" + c.asJsonObject["key"].asString }.joinToString("&")
        return get("record/keyprices?$keys").mapIndexed { i, p ->
            val ratio = p.asJsonObject["before24HourRatio"].asDouble
            listOf(coins[i].asJsonObject["name"].asString, "$" + PriceFormatter.formatPrice(p.asJsonObject["price"].asString),
                PriceFormatter.formatRatio(ratio) + "%",
                if (ratio < 0) RuntimeEnvironment.getApplication().getColor(R.color.common_red) else if (ratio > 0) 0xFF00FF00.toInt() else 0xFFFFFFFF.toInt())
        }
    }

    /**
     * Each endpoint used here wraps its payload as a JSON array under data.
     */
    private fun get(path: String) = JsonParser.parseString(URL(server.baseUrl() + path).readText()).asJsonObject["data"].asJsonArray

    /**
     * Scrolling comes first because findViewHolderForAdapterPosition gives null for an item that
     * is not laid out.
     */
    private fun tap(position: Int) {
        list().scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsHeaderChainTilesAndMainCoinPrices() {
        val before = serverPrices()
        launch()
        waitFor { shownPrices().isNotEmpty() }
        assertShown(before, serverPrices(), shownPrices())
        list().scrollToPosition(0)
        // Six images with drawables means the header and the five chain tiles have loaded theirs,
        // which happens asynchronously.
        waitFor { list().children.count { (it as? ImageView)?.drawable != null } == 6 }
        val adapter = list().adapter as MinerTabAdapter
        // Type 1 is the header, type 2 the five chain tiles, and type 3 the coin grid, always
        // last.
        assertEquals(listOf(1, 2, 2, 2, 2, 2, 3), adapter.data.map { it.type })
        // Only chain tiles hold Pair data, and its first element is the chain name.
        assertEquals(listOf("ETH", "BSC", "Polygon", "Heco", "OEC"), adapter.data.mapNotNull { (it.data as? Pair<*, *>)?.first })
    }

    @Test
    fun pricesAreQueriedAgainOnTheTimer() {
        val prices = File(dataDir, "market/prices.json")
        val saved = prices.readText()
        try {
            launch()
            waitFor { shownPrices().isNotEmpty() }
            // the first refresh comes 20 s after the tab resumes, then one every 15 s
            for ((seconds, btc) in listOf(20L to "[50000,", 15L to "[30000,")) {
                val before = shownPrices()
                prices.writeText(saved.replace("[97000,", btc))
                val server = serverPrices()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
                // Waits for the screen to change, then accepts the reading taken either before or
                // after it.
                waitFor { shownPrices() != before }
                assertShown(server, serverPrices(), shownPrices())
            }
        } finally {
            // The data copy is shared by the whole class, so the file is restored even when an
            // assertion fails.
            prices.writeText(saved)
        }
    }

    @Test
    fun failedQueryKeepsHeaderAndTilesAndRetriesAfterTwoSeconds() {
        val coins = File(dataDir, "android/apy_main_coin.json")
        val moved = File(dataDir, "apy_main_coin.json")
        // With the coin list file moved out of its path the server cannot serve the list, the
        // query fails and the error is logged.
        coins.renameTo(moved)
        try {
            launch()
            waitFor { ShadowLog.getLogsForTag("ErrorReporter").isNotEmpty() }
            shadowOf(Looper.getMainLooper()).idle()
            // The header and five tiles stay on screen with no grid row: six children.
            assertEquals(listOf(1, 2, 2, 2, 2, 2), (list().adapter as MinerTabAdapter).data.map { it.type })
            assertEquals(6, list().childCount)
            moved.renameTo(coins)
            val before = serverPrices()
            // Once the file is back, 2 s of looper time brings the retry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            waitFor { shownPrices().isNotEmpty() }
            assertShown(before, serverPrices(), shownPrices())
            // the good answer brings back the 15 s interval
            assertTrue(refreshTimer().nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() > 2000)
        } finally {
            moved.renameTo(coins)
        }
    }

    /**
     * The refresh timer runs on the Koin-provided HandlerThread; its shadow looper tells when the
     * next task is due, or zero when none is.
     */
    private fun refreshTimer() = shadowOf(GlobalContext.get().get<HandlerThread>().looper)

    @Test
    fun aQueryOutWhenTheTabStopsLeavesTheTimerStopped() {
        val served = GlobalContext.get().get<ApyApi>(named("app_api"))
        // The wrapper holds getApyMainCoins until answer completes and then throws, so the query
        // fails only after the activity is paused and stopped.
        val answer = CompletableDeferred<Unit>()
        loadKoinModules(module {
            single<ApyApi>(named("app_api")) {
                object : ApyApi by served {
                    override suspend fun getApyMainCoins(): BaseResult<List<CoinInfo>> = answer.await().let { error("no coins") }
                }
            }
        })
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.pause().stop()
        answer.complete(Unit)
        waitFor { ShadowLog.getLogsForTag("ErrorReporter").isNotEmpty() }
        // A zero time means nothing is scheduled on the timer looper after the late failure.
        assertEquals(Duration.ZERO, refreshTimer().nextScheduledTaskTime)
    }

    @Test
    fun chainTileOpensItsDetail() {
        launch()
        val nav = host.navController
        // Position 1 is the ETH tile and position 2 BSC; the chain name travels as the navigation
        // argument.
        tap(1)
        assertEquals(R.id.DetailFormFragment, nav.currentDestination!!.id)
        assertEquals("ETH", nav.currentBackStackEntry!!.arguments!!.getString("chain"))
        // Popping back to the tab's root lets the second tap be made from the list.
        nav.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        tap(2)
        assertEquals("BSC", nav.currentBackStackEntry!!.arguments!!.getString("chain"))
    }

    @Test
    fun coinOpensItsKLine() {
        launch()
        waitFor { shownPrices().isNotEmpty() }
        activity.findViewById<MainCoinPrice>(R.id.main_coin_price).findViewById<RecyclerView>(R.id.listview).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = host.navController
        assertEquals(R.id.KLineDetailFragment, nav.currentDestination!!.id)
        val args = nav.currentBackStackEntry!!.arguments!!
        // The server's second coin, looked up by its key; its symbol and platform must be the
        // arguments the click navigated with.
        val coin = get("record/keyprices?keys[0]=" + get("android/apy_main_coin/?no_cache=1")[1].asJsonObject["key"].asString)[0].asJsonObject
        assertEquals(listOf(coin["symbol"].asString, coin["platform"].asString), listOf(args.getString("symbol"), args.getString("platform")))
    }
}
