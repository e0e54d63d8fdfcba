package com.valmenix.apy.ui.module.swipe

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.common.base.ui.view.navigation.CustomBottomNavigationView
import com.google.gson.JsonParser
import com.valmenix.apy.MainActivity
import com.valmenix.apy.R
import com.valmenix.apy.ServerTest
import com.valmenix.apy.member.ProviderMultiInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import util.PriceFormatter
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The Price tab, reached from the launcher's main screen by tapping its tab.
 */
@RunWith(RobolectricTestRunner::class)
class SwipePriceTabTest : ServerTest() {
    private lateinit var activity: MainActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    private fun openPriceTab() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<CustomBottomNavigationView>(R.id.bottom_navigation).getItem(2).view.performClick()
        idle()
        idleUntil { rows().map { it.type } == listOf(1, 2, 2, 2, 2, 2, 3, 4) }
    }

    private fun nav(): NavController = (activity.supportFragmentManager.findFragmentByTag("price") as NavHostFragment).navController

    private fun list(): RecyclerView =
        (activity.supportFragmentManager.findFragmentByTag("price") as NavHostFragment).childFragmentManager
            .primaryNavigationFragment!!.requireView().findViewById(R.id.listview)

    @Suppress("UNCHECKED_CAST")
    private fun rows() = (list().adapter as com.chad.library.adapter.base.BaseQuickAdapter<ProviderMultiInfo, *>).data

    private fun row(position: Int): View {
        list().scrollToPosition(position)
        idle()
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    private fun get(path: String) = JsonParser.parseString(URL(server.baseUrl() + path).readText()).asJsonObject["data"]

    /** The premium table as the server's data gives it: token, rate, $price, $stock, time after its first '-'. */
    private fun serverPremiums(): List<String> {
        val results = get("record/platforms/?chain=data").asJsonObject["premium"].asJsonObject["results"].asJsonObject
        return get("android/swap_main_coin/?no_cache=1").asJsonObject["grayscalePremiumData"].asJsonArray.flatMap {
            val p = it.asJsonObject
            listOf(p["token"].asString, results[p["premiumRateKey"].asString].asString, "$" + results[p["priceKey"].asString].asString,
                "$" + results[p["stockKey"].asString].asString, results["time"].asString.substringAfter("-"))
        }
    }

    private fun shownPremiums() = texts(row(7).findViewById<RecyclerView>(R.id.listview)).drop(5)

    @Test
    fun showsHeaderDexTilesMainCoinsAndPremiumTable() {
        openPriceTab()
        assertEquals(listOf("UnisWap", "PancakeSwap", "QuickSwap", "MDEX", "CherrySwap"), rows().mapNotNull { (it.data as? Pair<*, *>)?.first })
        for (position in 0..5) idleUntil { (row(position) as ImageView).drawable != null }
        val coins = get("android/swap_main_coin/?no_cache=1").asJsonObject["mainCoinList"].asJsonArray
        val prices = get("record/keyprices?" + coins.mapIndexed { i, c -> "keys[$i]=" + c.asJsonObject["key"].asString }.joinToString("&")).asJsonArray
        val cells = prices.flatMapIndexed { i, it ->
            val p = it.asJsonObject
            listOf(coins[i].asJsonObject["name"].asString, "$" + PriceFormatter.formatPrice(p["price"].asString),
                PriceFormatter.formatRatio(p["before24HourRatio"].asDouble) + "%")
        }
        assertEquals(cells, texts(row(6)))
        assertEquals(serverPremiums(), shownPremiums())
        val rate = row(7).findViewById<RecyclerView>(R.id.listview).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvPremiumRate)
        assertEquals(activity.getColor(if (rate.text.startsWith("-")) R.color.common_red else R.color.common_green), rate.currentTextColor)
    }

    @Test
    fun pricesAreQueriedAgainOnTheTimer() {
        val data = File(dataDir, "record/data.json")
        val saved = data.readText()
        try {
            openPriceTab()
            // the first refresh comes 20 s after the tab resumes, then one every 15 s
            for ((seconds, rate) in listOf(20L to "-1.50", 15L to "2.75")) {
                data.writeText(saved.replace(Regex("\"gbtc_premium\":\"[^\"]*\""), "\"gbtc_premium\":\"$rate\""))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
                idleUntil { shownPremiums()[1] == rate }
                assertEquals(serverPremiums(), shownPremiums())
            }
        } finally {
            data.writeText(saved)
        }
    }

    @Test
    fun failedQueryKeepsTilesAndRetriesAfterTwoSeconds() {
        val coins = File(dataDir, "android/swap_main_coin.json")
        val moved = File(dataDir, "swap_main_coin.json")
        coins.renameTo(moved)
        try {
            activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            activity.findViewById<CustomBottomNavigationView>(R.id.bottom_navigation).getItem(2).view.performClick()
            idleUntil { ShadowLog.getLogsForTag("ErrorReporter").isNotEmpty() }
            idle()
            assertEquals(listOf(1, 2, 2, 2, 2, 2), rows().map { it.type })
            moved.renameTo(coins)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            idleUntil { rows().map { it.type } == listOf(1, 2, 2, 2, 2, 2, 3, 4) }
            assertEquals(serverPremiums(), shownPremiums())
        } finally {
            moved.renameTo(coins)
        }
    }

    @Test
    fun dexTileOpensItsDetail() {
        openPriceTab()
        row(1).performClick()
        idle()
        assertEquals(R.id.SwapDetailFragment, nav().currentDestination!!.id)
        assertEquals("UnisWap", nav().currentBackStackEntry!!.arguments!!.getString("dex"))
        nav().popBackStack()
        idle()
        row(2).performClick()
        idle()
        assertEquals("PancakeSwap", nav().currentBackStackEntry!!.arguments!!.getString("dex"))
    }

    @Test
    fun mainCoinOpensItsKLine() {
        openPriceTab()
        row(6).findViewById<RecyclerView>(R.id.listview).getChildAt(1).performClick()
        idle()
        assertEquals(R.id.KLineDetailFragment, nav().currentDestination!!.id)
        val args = nav().currentBackStackEntry!!.arguments!!
        val key = get("android/swap_main_coin/?no_cache=1").asJsonObject["mainCoinList"].asJsonArray[1].asJsonObject["key"].asString
        val coin = get("record/keyprices?keys[0]=$key").asJsonArray[0].asJsonObject
        assertEquals(listOf(coin["symbol"].asString, coin["platform"].asString), listOf(args.getString("symbol"), args.getString("platform")))
    }
}
