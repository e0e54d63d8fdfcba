/*
 * Runs the Price tab and the DEX detail it opens under Robolectric, comparing the list rows with
 * what the test server returns. Both screens are read through the same helpers: list finds
 * "listview" in the current fragment of the "price" NavHostFragment. On the tab its adapter is a
 * SwipePriceTabAdapter, read by rows; in a DEX detail it is a CoinPriceAdapter, read by coins, so
 * each must be called on its own screen. openPriceTab sets activity and waits for the tab's full
 * row list, and openDex reuses that activity and clicks a tile, so state such as favourites
 * carries across detail openings within a test. Refresh timers are reached by moving the main
 * looper clock forward, and data files edited on disk are restored in finally blocks.
 */
package com.valmenix.apy.ui.module.swipe

import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bin.david.form.core.SmartTable
import com.common.base.ui.view.navigation.CustomBottomNavigationView
import com.google.gson.JsonParser
import com.valmenix.apy.MainActivity
import com.valmenix.apy.R
import com.valmenix.apy.ServerTest
import app.swap.ui.CoinPriceAdapter
import com.valmenix.apy.ui.module.swipe.select.SwipePriceTabAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import util.PriceFormatter
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The Price tab, reached from the launcher's main screen by tapping its tab.
 */
@RunWith(RobolectricTestRunner::class)
class SwipePriceTabTest : ServerTest() {
    /**
     * Set by openPriceTab or directly in failedQueryKeepsTilesAndRetriesAfterTwoSeconds; openDex
     * checks whether it is set before opening the tab.
     */
    private lateinit var activity: MainActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openPriceTab() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Item 2 of the bottom navigation is the Price tab.
        activity.findViewById<CustomBottomNavigationView>(R.id.bottom_navigation).getItem(2).view.performClick()
        idle()
        // Waits for the complete list: the type 1 header, five type 2 DEX tiles, then type 3 main
        // coins at position 6 and the type 4 premium table at position 7.
        waitFor { rows().map { it.type } == listOf(1, 2, 2, 2, 2, 2, 3, 4) }
    }

    private fun nav(): NavController = (activity.supportFragmentManager.findFragmentByTag("price") as NavHostFragment).navController

    private fun list(): RecyclerView =
        (activity.supportFragmentManager.findFragmentByTag("price") as NavHostFragment).childFragmentManager
            .primaryNavigationFragment!!.requireView().findViewById(R.id.listview)

    private fun rows() = (list().adapter as SwipePriceTabAdapter).data

    private fun row(position: Int): View {
        list().scrollToPosition(position)
        idle()
        // a list given new data meanwhile (diffed off the main thread) finds its rows again at a later frame
        waitFor {
            // Each failed check moves the main looper 16 ms forward, about one frame, so a pending
            // layout can bind the holder; the also block still returns false.
            list().findViewHolderForAdapterPosition(position) != null ||
                false.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Collects visible texts depth first; a view that is not visible contributes nothing, and
     * neither do its children.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    private fun get(path: String) = JsonParser.parseString(URL(server.baseUrl() + path).readText()).asJsonObject["data"]

    /** The premium table as the server's data gives it: token, rate, $price, $stock, time after its first '-'. */
    private fun serverPremiums(): List<String> {
        // Each premium entry names its rate, price and stock by a key into this results object,
        // which also holds the shared time.
        val results = get("record/platforms/?chain=data").asJsonObject["premium"].asJsonObject["results"].asJsonObject
        return get("android/swap_main_coin/?no_cache=1").asJsonObject["grayscalePremiumData"].asJsonArray.flatMap {
            val p = it.asJsonObject
            // Five strings per entry, flattened; the time keeps only what follows its first '-',
            // so "a-b-c" gives "b-c".
            listOf(p["token"].asString, results[p["premiumRateKey"].asString].asString, "$" + results[p["priceKey"].asString].asString,
                "$" + results[p["stockKey"].asString].asString, results["time"].asString.substringAfter("-"))
        }
    }

    /**
     * The first five texts come before the first entry, so index 1 after the drop is the first
     * entry's rate, as pricesAreQueriedAgainOnTheTimer reads it.
     */
    private fun shownPremiums() = texts(row(7).findViewById<RecyclerView>(R.id.listview)).drop(5)

    /** The main-coin cells as the server's data gives them: name, $price, change. */
    private fun serverMainCoins(): List<String> {
        val coins = get("android/swap_main_coin/?no_cache=1").asJsonObject["mainCoinList"].asJsonArray
        // The query lists every coin key, as keys[0]=a&keys[1]=b, and the answers are matched to
        // the coins by index.
        val prices = get("record/keyprices?" + coins.mapIndexed { i, c -> "keys[$i]=" + c.asJsonObject["key"].asString }.joinToString("&")).asJsonArray
        return prices.flatMapIndexed { i, it ->
            val p = it.asJsonObject
            listOf(coins[i].asJsonObject["name"].asString, "$" + PriceFormatter.formatPrice(p["price"].asString),
                PriceFormatter.formatRatio(p["before24HourRatio"].asDouble) + "%")
        }
    }

    @Test
    fun showsHeaderDexTilesMainCoinsAndPremiumTable() {
        // Main-coin prices are read before and after opening, because prices may change between
        // the two reads.
        val before = serverMainCoins()
        openPriceTab()
        assertEquals(listOf("UnisWap", "PancakeSwap", "QuickSwap", "MDEX", "CherrySwap"), rows().mapNotNull { (it.data as? Pair<*, *>)?.first })
        // Positions 0 to 5 are ImageViews, the header and the five tiles, and each must have its
        // drawable.
        for (position in 0..5) waitFor { (row(position) as ImageView).drawable != null }
        assertShown(before, serverMainCoins(), texts(row(6)))
        assertEquals(serverPremiums(), shownPremiums())
        val rate = row(7).findViewById<RecyclerView>(R.id.listview).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvPremiumRate)
        // A rate whose text starts with "-" must be red and any other rate green.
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
                // Only the gbtc_premium value is replaced; the rest of the saved file is written
                // back as it was.
                data.writeText(saved.replace(Regex("\"gbtc_premium\":\"[^\"]*\""), "\"gbtc_premium\":\"$rate\""))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
                // Index 1 is the first premium entry's rate once its header texts have been
                // dropped.
                waitFor { shownPremiums()[1] == rate }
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
            // both the main-coin and the premium query fail
            waitFor { ShadowLog.getLogsForTag("ErrorReporter").size >= 2 }
            idle()
            // After both failures, only the header and the DEX tiles remain.
            assertEquals(listOf(1, 2, 2, 2, 2, 2), rows().map { it.type })
            moved.renameTo(coins)
            // Once the file is back, moving the clock 2 s forward reaches the retry, which brings
            // back the main coins and the premium table.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            waitFor { rows().map { it.type } == listOf(1, 2, 2, 2, 2, 2, 3, 4) }
            assertEquals(serverPremiums(), shownPremiums())
            // the good answers bring back the 15 s interval
            val next = shadowOf(GlobalContext.get().get<HandlerThread>().looper).nextScheduledTaskTime
            assertTrue(next.toMillis() - SystemClock.uptimeMillis() > 2000)
        } finally {
            moved.renameTo(coins)
        }
    }

    @Test
    fun dexTileOpensItsDetail() {
        openPriceTab()
        // A long click leaves the app on the tab; only a plain click opens the detail, with the
        // tile's name as its "dex" argument.
        row(1).performLongClick()
        idle()
        assertEquals(R.id.SwipePriceSelectFragment, nav().currentDestination!!.id)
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
        // Child 1 of the main-coin grid is mainCoinList[1], whose symbol and platform from
        // keyprices must be the K-line arguments.
        row(6).findViewById<RecyclerView>(R.id.listview).getChildAt(1).performClick()
        idle()
        assertEquals(R.id.KLineDetailFragment, nav().currentDestination!!.id)
        val args = nav().currentBackStackEntry!!.arguments!!
        val key = get("android/swap_main_coin/?no_cache=1").asJsonObject["mainCoinList"].asJsonArray[1].asJsonObject["key"].asString
        val coin = get("record/keyprices?keys[0]=$key").asJsonArray[0].asJsonObject
        assertEquals(listOf(coin["symbol"].asString, coin["platform"].asString), listOf(args.getString("symbol"), args.getString("platform")))
    }

    /**
     * Opens a DEX detail and waits for both of its queries: the APY table's answer makes the list's
     * header taller, so rows are read only once it is there.
     */
    private fun openDex(position: Int) {
        // Opens the tab only the first time, so later calls use the same activity.
        if (!::activity.isInitialized) openPriceTab()
        row(position).performClick()
        idle()
        // Waits for both queries: the coin list and the APY table's data in the header.
        waitFor { coins().isNotEmpty() && row(0).findViewById<SmartTable<*>>(R.id.table).tableData != null }
    }

    private fun coins() = (list().adapter as CoinPriceAdapter).data

    /** Name, price and 24h change of each coin row. */
    private fun shownCoins() = (1..coins().size).map { texts(row(it)) }

    /**
     * The symbol is cut at its first '-', so "ETH-USDT" gives "ETH", and the change is formatted
     * by PriceFormatter.format with true.
     */
    private fun serverCoins(dex: String) = get("record/currentprice?platform=$dex").asJsonArray
        .map { it.asJsonObject }.map { p ->
        listOf(p["symbol"].asString.substringBefore("-"), p["price"].asString, PriceFormatter.format(p["before24HourRatio"].asDouble, true))
    }

    /**
     * Each favourite adds three texts (name, price and change), which is why
     * favouritesAreCappedAtTenAndKeptPerDex divides the count by 3.
     */
    private fun favourites() = texts(row(0).findViewById(R.id.swap_token))

    /**
     * Back is sent as a key down followed by a key up, as a hardware key would send it.
     */
    private fun back() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    /**
     * compoundDrawables[2] is the drawable at the end of tvRatio, identified by the resource it
     * was created from.
     */
    private fun sortIcon() = shadowOf(row(0).findViewById<TextView>(R.id.tvRatio).compoundDrawables[2]).createdFromResId

    @Test
    fun dexDetailShowsItsCoinsWithPriceAndChange() {
        val before = serverCoins("uniswap")
        openDex(1)
        assertEquals("UnisWap", activity.findViewById<TextView>(R.id.title_text).text)
        assertEquals("UnisWap prices on ETH", row(0).findViewById<TextView>(R.id.tv_head_title).text)
        assertShown(before, serverCoins("uniswap"), shownCoins())
        // the APY table: deposit APY, token, borrow APY
        val top = get("record/cointop?chain=eth").asJsonObject
        // A token with no entry on that side gives "", matching an empty cell.
        fun apy(side: String, key: String) = top[side].asJsonObject[key]?.asJsonObject?.get(side)?.asString?.let { PriceFormatter.format(it.toFloat()) } ?: ""
        val tokens = get("android/swap_uni_coin/").asJsonObject["coinList"].asJsonArray.map { it.asJsonObject }
        // Each table row is a map whose values, in order, must be deposit APY, token name and
        // borrow APY.
        assertEquals(tokens.map { listOf(apy("depositApy", it["key"].asString), it["name"].asString, apy("loanApy", it["key"].asString)) },
            row(0).findViewById<SmartTable<*>>(R.id.table).tableData.t.map { (it as Map<*, *>).values.map { cell -> cell.toString() } })
        back()
        val pancake = serverCoins("pancakeswap")
        openDex(2)
        assertShown(pancake, serverCoins("pancakeswap"), shownCoins())
    }

    @Test
    fun detailPricesAreQueriedAgainEveryTenSeconds() {
        val prices = File(dataDir, "market/prices.json")
        val saved = prices.readText()
        try {
            openDex(1)
            val before = shownCoins()
            prices.writeText(saved.replace("\"ETH-USDT\":[3502,", "\"ETH-USDT\":[1502,"))
            val server = serverCoins("uniswap")
            // Ten seconds of looper time reach the detail's refresh, which must show the edited
            // ETH-USDT price.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            waitFor { shownCoins()[0] != before[0] }
            assertShown(server, serverCoins("uniswap"), shownCoins())
        } finally {
            prices.writeText(saved)
        }
    }

    @Test
    fun tappingACoinPicksAndDropsAFavouriteThatIsKept() {
        // Row 2 is coin index 1, so the favourite's texts must equal shownCoins()[1]; the pick
        // survives leaving and reopening the detail, and so does the drop.
        openDex(1)
        row(2).performClick()
        idle()
        assertEquals(shownCoins()[1], favourites())
        assertEquals(R.mipmap.icon_selected, shadowOf(row(2).findViewById<ImageView>(R.id.imgSelected).drawable).createdFromResId)
        back()
        openDex(1)
        assertEquals(shownCoins()[1], favourites())
        row(2).performClick()
        idle()
        assertEquals(emptyList<String>(), favourites())
        back()
        openDex(1)
        assertEquals(emptyList<String>(), favourites())
    }

    @Test
    fun chartIconAndFavouriteOpenTheCoinsKLine() {
        openDex(1)
        // coins()[2] is the coin in row 3, the row whose chart icon is tapped.
        val coin = coins()[2]
        row(3).findViewById<View>(R.id.img_chart).performClick()
        idle()
        assertEquals(R.id.KLineDetailFragment, nav().currentDestination!!.id)
        val args = nav().currentBackStackEntry!!.arguments!!
        assertEquals(listOf(coin.symbol, coin.platform), listOf(args.getString("symbol"), args.getString("platform")))
        back()
        waitFor { coins().isNotEmpty() }
        row(3).performClick()
        idle()
        // Child 0 of the header's favourites grid is the coin just picked, and tapping it opens
        // that coin's K-line.
        row(0).findViewById<RecyclerView>(R.id.listview).getChildAt(0).performClick()
        idle()
        assertEquals(R.id.KLineDetailFragment, nav().currentDestination!!.id)
        assertEquals(coin.symbol, nav().currentBackStackEntry!!.arguments!!.getString("symbol"))
    }

    /** Taps the APY table's last row at x. */
    private fun tapTable(x: (View) -> Float) {
        waitFor { row(0).findViewById<SmartTable<*>>(R.id.table).tableData != null }
        val table = row(0).findViewById<View>(R.id.table)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            table.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x(table), table.height - 2f, 0))
        }
        idle()
    }

    @Test
    fun apyTableLinksOpenTheChainAndTheCoin() {
        openDex(1)
        // x 10 lands in the first column, which opens the chain detail with chain ETH; the middle
        // column opens the last token's K-line, built as token plus "-USDT" on UnisWap.
        tapTable { 10f }
        assertEquals(R.id.DetailFormFragment, nav().currentDestination!!.id)
        assertEquals("ETH", nav().currentBackStackEntry!!.arguments!!.getString("chain"))
        back()
        waitFor { coins().isNotEmpty() }
        tapTable { it.width / 2f }
        assertEquals(R.id.KLineDetailFragment, nav().currentDestination!!.id)
        val token = get("android/swap_uni_coin/").asJsonObject["coinList"].asJsonArray.last().asJsonObject["name"].asString
        val args = nav().currentBackStackEntry!!.arguments!!
        assertEquals(listOf("$token-USDT", "UnisWap"), listOf(args.getString("symbol"), args.getString("platform")))
    }

    @Test
    fun sortHeaderOrdersByChangeAndReverses() {
        openDex(1)
        // The sort icon goes from default to down to up, and the coins are ordered by
        // before24HourRatio to match.
        assertEquals(R.mipmap.icon_sort_default, sortIcon())
        row(0).findViewById<View>(R.id.tvRatio).performClick()
        idle()
        assertEquals(coins().map { it.before24HourRatio }.sortedDescending(), coins().map { it.before24HourRatio })
        assertEquals(R.mipmap.icon_sort_down, sortIcon())
        row(0).findViewById<View>(R.id.tvRatio).performClick()
        idle()
        assertEquals(coins().map { it.before24HourRatio }.sorted(), coins().map { it.before24HourRatio })
        assertEquals(R.mipmap.icon_sort_up, sortIcon())
        // a refresh shows the new prices in the chosen order
        val prices = File(dataDir, "market/prices.json")
        val saved = prices.readText()
        try {
            val before = shownCoins()
            // Only the ETH-USDT entry is changed, so the refresh must reorder the list while
            // keeping the ascending order.
            prices.writeText(saved.replace("\"ETH-USDT\":[3502,7]", "\"ETH-USDT\":[3502,70]"))
            val server = serverCoins("uniswap")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            waitFor { shownCoins().toSet() != before.toSet() }
            // coins whose changes tie may stand in either order
            assertShown(server.toSet(), serverCoins("uniswap").toSet(), shownCoins().toSet())
            assertEquals(coins().map { it.before24HourRatio }.sorted(), coins().map { it.before24HourRatio })
            assertEquals(R.mipmap.icon_sort_up, sortIcon())
        } finally {
            prices.writeText(saved)
        }
    }

    @Test
    fun backReturnsToThePriceTab() {
        openDex(1)
        activity.findViewById<View>(R.id.back_button).performClick()
        idle()
        assertEquals(R.id.SwipePriceSelectFragment, nav().currentDestination!!.id)
        openDex(2)
        back()
        assertEquals(R.id.SwipePriceSelectFragment, nav().currentDestination!!.id)
        assertEquals(listOf(1, 2, 2, 2, 2, 2, 3, 4), rows().map { it.type })
    }

    @Test
    fun favouritesAreCappedAtTenAndKeptPerDex() {
        val prices = File(dataDir, "market/prices.json")
        val saved = prices.readText()
        try {
            // Five extra coins, T1 to T5, are added to uniswap's prices so the list has more than
            // ten rows to pick from.
            prices.writeText(saved.replace("\"uniswap\":{", "\"uniswap\":{" + (1..5).joinToString("") { "\"T$it-USDT\":[$it,5]," }))
            openDex(1)
            // Rows 1 to 10 are picked first; the eleventh pick must be refused with a toast and
            // its icon left unselected.
            for (position in 1..10) row(position).performClick()
            idle()
            assertEquals(10, favourites().size / 3)
            row(11).performClick()
            idle()
            assertEquals("At most 10 coins can be picked", ShadowToast.getTextOfLatestToast())
            assertEquals(10, favourites().size / 3)
            assertEquals(R.mipmap.icon_unselect, shadowOf(row(11).findViewById<ImageView>(R.id.imgSelected).drawable).createdFromResId)
            back()
            openDex(2)
            // Favourites are stored per DEX, so PancakeSwap starts empty.
            assertEquals(emptyList<String>(), favourites())
            back()
            openDex(1)
            // The favourites are listed newest first: row 10's coin comes first and row 1's last.
            assertEquals((10 downTo 1).flatMap { shownCoins()[it - 1] }, favourites())
        } finally {
            prices.writeText(saved)
        }
    }

    @Test
    fun aFavouriteIsDroppedAfterItsPriceWasRefreshed() {
        val prices = File(dataDir, "market/prices.json")
        val saved = prices.readText()
        try {
            openDex(1)
            row(1).performClick()
            idle()
            val before = favourites()
            prices.writeText(saved.replace("\"ETH-USDT\":[3502,", "\"ETH-USDT\":[1502,"))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            // The header's favourite texts change once the refreshed price has reached it.
            waitFor { favourites() != before }
            row(1).performClick()
            idle()
            assertEquals(emptyList<String>(), favourites())
        } finally {
            prices.writeText(saved)
        }
    }
}
