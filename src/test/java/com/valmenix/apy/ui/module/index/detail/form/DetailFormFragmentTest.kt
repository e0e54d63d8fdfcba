/*
 * Runs the chain detail screen under Robolectric the way a user reaches it, then checks what its
 * rows and SmartTables actually draw against the JSON the test server returns for the same paths.
 * launch must run first: it sets controller, and every lookup after it (host, screen, list,
 * adapter) is read again on each call, so the lookups follow navigation and activity recreation.
 * row scrolls a row into view before reading it, and draw, drawn, tap and marked work from the
 * ShadowCanvas record of drawn texts and filled rects rather than from pixels. Changes to server
 * data go through edit, which keeps each file's first text so restoreData can write it back after
 * every test. Timed refreshes are reached by moving the main looper's clock forward instead of
 * waiting in real time.
 */
package com.valmenix.apy.ui.module.index.detail.form

import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bin.david.form.core.SmartTable
import com.common.base.ui.view.ErrorView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valmenix.apy.MainActivity
import com.valmenix.apy.R
import com.valmenix.apy.ServerTest
import com.valmenix.apy.ui.config.NormalConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCanvas
import org.robolectric.shadows.ShadowDialog
import util.PriceFormatter
import java.io.File
import java.net.URL
import java.time.Duration

/** The chain detail, opened as a user opens it: main screen, Mining tab, a chain's tile. */
@RunWith(RobolectricTestRunner::class)
class DetailFormFragmentTest : ServerTest() {
    /**
     * Set by launch and replaced by each further launch, as backReturnsToTheMiningTab does; the
     * helpers below only work after it is set.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so after controller.recreate() it returns the new activity rather than the
     * destroyed one.
     */
    private val activity: FragmentActivity get() = controller.get()
    private val host get() = activity.supportFragmentManager.findFragmentByTag("index") as NavHostFragment

    /**
     * The chain's tile sits one adapter position after its index in NormalConfig.INDEX_MINER; for
     * example, index 0 gives position 1.
     */
    private fun launch(chain: String = "ETH", waitForTables: Boolean = true) {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val tiles = list()
        val position = 1 + NormalConfig.INDEX_MINER.indexOfFirst { it.first == chain }
        // RecyclerView only binds holders for positions that are laid out, so the list is scrolled
        // and the looper idled before the holder is looked up.
        tiles.scrollToPosition(position)
        idle()
        tiles.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        // Waits until a type 8 row exists and the adapter's priceMap has entries, so both the
        // tables and the prices have arrived; tests that expect a failure or need no data pass
        // false.
        if (waitForTables) waitFor { adapter().data.any { it.type == 8 } && adapter().priceMap.isNotEmpty() }
    }

    /**
     * Runs everything already queued on the main looper without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * primaryNavigationFragment is the current destination of the "index" host, so this is the
     * detail screen once a tile has been clicked.
     */
    private fun screen() = host.childFragmentManager.primaryNavigationFragment!!.requireView()
    private fun list() = screen().findViewById<RecyclerView>(R.id.recycler_view)
    private fun adapter() = list().adapter as DetailFormAdapter

    /** The view of the first row of the given type, scrolled into view. */
    private fun row(type: Int): View {
        // Data indices are shifted by headerLayoutCount to get adapter positions; for example, one
        // header and the type first at data index 3 give position 4. The type must be present in
        // the data.
        val position = adapter().headerLayoutCount + adapter().data.indexOfFirst { it.type == type }
        list().scrollToPosition(position)
        idle()
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun table(type: Int) = row(type).findViewById<SmartTable<*>>(R.id.table)

    /** What a view draws: its texts with where they go, and its filled rects. */
    private fun draw(view: View): ShadowCanvas = Canvas().also { view.draw(it) }.let { shadowOf(it) }
    /**
     * Text events in drawing order, each with the x and y where it was drawn.
     */
    private fun drawn(view: View) = draw(view).let { c -> (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it) } }
    private fun texts(view: View) = drawn(view).map { it.text }

    /** A finger put down and lifted on a drawn text. */
    private fun tap(view: View, text: String) {
        // Takes the first drawing of the text, which throws if the text was never drawn; x + 1
        // puts the touch just inside the text's start, on its baseline.
        val at = drawn(view).first { it.text == text }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up at the same point, so the view sees a tap and not a drag.
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at.x + 1, at.y, 0))
        }
        idle()
    }

    /** The texts of the cells of a grid (gas prices, main coins), cell by cell. */
    private fun cells(view: View) = view.findViewById<RecyclerView>(R.id.listview).children.map { cell ->
        (cell as android.view.ViewGroup).children.filterIsInstance<TextView>().filter { it.visibility == View.VISIBLE }.map { it.text.toString() }.toList()
    }.toList()

    /**
     * Fetches the path from the test server and returns the "data" member of its JSON object.
     */
    private fun get(path: String) = JsonParser.parseString(URL(server.baseUrl() + path).readText()).asJsonObject["data"]
    private fun config(chain: String) = get("${chain.lowercase()}/config/?language=en").asJsonObject
    /**
     * Formats a rate the way the screen does and appends a percent sign.
     */
    private fun percent(rate: String) = PriceFormatter.formatRate(rate) + "%"

    /** The server's price of a symbol on a DEX, as the screen writes it: "$price" and the 24h change. */
    private fun price(dex: String, symbol: String): List<String> {
        // keys%5B0%5D and %3A are the URL encodings of keys[0] and a colon, so the query asks for
        // the one key dex:symbol.
        val info = get("record/keyprices?keys%5B0%5D=$dex%3A$symbol").asJsonArray[0].asJsonObject
        return listOf("$" + PriceFormatter.formatPrice(info["price"].asString), PriceFormatter.formatRatio(info["before24HourRatio"].asDouble) + "%")
    }

    /**
     * Each edited data file mapped to the text it had before the test's first edit.
     */
    private val edited = mutableMapOf<File, String>()

    /** Edits a data file of the server for the rest of the test. */
    private fun edit(path: String, change: (String) -> String) = File(dataDir, path).run {
        // getOrPut keeps only the first read, so a second edit to the same file still restores the
        // untouched text.
        edited.getOrPut(this) { readText() }
        writeText(change(readText()))
    }

    /**
     * Runs after every test, including failed ones, so edited files are written back before the
     * next test.
     */
    @After
    fun restoreData() = edited.forEach { (file, text) -> file.writeText(text) }

    @Test
    fun showsEachPoolsRatesFromTheServersRecords() {
        for (chain in listOf("ETH", "BSC")) {
            launch(chain)
            assertEquals(chain, screen().findViewById<TextView>(R.id.title_text).text)
            val config = config(chain)
            val records = get("record/platforms/?chain=${chain.lowercase()}").asJsonObject
            // The pool table is drawn once and its texts reused for all the checks below.
            val shown = texts(table(6))
            config["poolDataList"].asJsonArray.map { it.asJsonObject }.filter { it["type"].asJsonArray.isEmpty }.forEach { pool ->
                assertTrue(pool["name"].asString in shown)
                val results = records[pool["key"].asString].asJsonObject["results"].asJsonObject
                config["poolCoinList"].asJsonArray.mapNotNull { results[it.asString.lowercase()]?.asJsonObject }
                    .forEach { assertTrue(percent(it["depositApy"].asString) in shown) }
            }
            for (coin in config["poolCoinList"].asJsonArray) assertTrue(coin.asString in shown)
        }
    }

    @Test
    fun showsTheServersGasPrices() {
        launch()
        val gas = get("record/platform/?chain=data&key=eth_gwei").asJsonObject["results"].asJsonObject
        // Each expected gas cell holds name, gas, fee and time. A time over 60 s is shown in whole
        // minutes: 180 gives "3 min", while 60 gives "60 sec". Note the trailing space.
        val expected = listOf("fast" to "Fast", "standard" to "Standard", "slow" to "Slow").map { (key, name) ->
            val g = gas[key].asJsonObject
            val seconds = g["time"].asString.toLong()
            listOf(name, "Gas:" + g["gas"].asString, "Fee: $" + g["money"].asString,
                "Time: " + (if (seconds > 60) "${seconds / 60} min" else "$seconds sec") + " ")
        }
        assertEquals(expected, cells(row(5)))
    }

    @Test
    fun showsLivePricesInTheMainCoinsTheTableHeadersAndTheLpTable() {
        // Prices are read from the server both before and after launch, because they may change
        // between reads.
        val config = config("ETH")
        val dex = config["swap"].asString
        val markets = config["marketList"].asJsonArray.map { it.asJsonObject }
        // The symbols are the market symbols, then ETH-USDT, then each otherCoinList alias with
        // "-USDT" added.
        val symbols = markets.map { it["symbol"].asString } + "ETH-USDT" + config["otherCoinList"].asJsonArray.map { it.asString + "-USDT" }
        fun prices() = symbols.associateWith { price(dex, it) }
        fun mainCoins(prices: Map<String, List<String>>) = markets.map { listOf(it["name"].asString) + prices.getValue(it["symbol"].asString) }
        val before = prices()
        launch()
        val after = prices()
        // The screen's prices come from one read, just before or just after the load: the main coins tell which.
        val server = if (cells(row(4)) == mainCoins(before)) before else after
        assertEquals(mainCoins(server), cells(row(4)))
        // the lending table's price row: "ETH" is the coin of the market ETH-USDT
        assertTrue(server.getValue("ETH-USDT")[0] in texts(table(3)))
        val lp = texts(table(8))
        // The LP table must hold both the price and the change of every alias's USDT market.
        for (alias in config["otherCoinList"].asJsonArray) assertTrue(lp.containsAll(server.getValue(alias.asString + "-USDT")))
    }

    @Test
    fun aGasEntryShowsThePriceOrTheTimeThatItHas() {
        // The expected cells below show that an entry with empty money loses its Fee line and an
        // entry with empty time loses its Time line; only the first two entries are compared.
        edit("record/data.json") { it.replace("\"money\":\"3.10\"", "\"money\":\"\"").replace("\"time\":\"180\"", "\"time\":\"\"") }
        launch()
        assertEquals(listOf(listOf("Fast", "Gas:42", "Time: 30 sec "), listOf("Standard", "Gas:35", "Fee: $2.58")), cells(row(5)).take(2))
    }

    @Test
    fun tablesGasAndPricesAreQueriedAgainEvery15Seconds() {
        launch()
        edit("record/eth.json") { it.replace("\"depositApy\":\"3.25\"", "\"depositApy\":\"44.44\"") }
        edit("record/data.json") { it.replace("\"gas\":\"42\"", "\"gas\":\"99\"") }
        edit("market/prices.json") { it.replace("\"ETH-USDT\":[3502,", "\"ETH-USDT\":[1502,") }
        val before = cells(row(4))[0]
        // The server price is read after the edit but before the refresh and again after it, and
        // both reads are passed to assertShown.
        val server = price("uniswap", "ETH-USDT")
        // idleFor moves the main looper clock 15 s forward and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitFor { "44.44%" in texts(table(6)) && cells(row(5))[0][1] == "Gas:99" && cells(row(4))[0] != before }
        // drop(1) removes the coin name and leaves the price and the change.
        assertShown(server, price("uniswap", "ETH-USDT"), cells(row(4))[0].drop(1))
    }

    @Test
    fun tappingAColumnTitleSortsTheRowsByIt() {
        launch()
        val pools = config("ETH")["poolDataList"].asJsonArray.map { it.asJsonObject["name"].asString }
        // Pool names ordered top to bottom by the y at which they were drawn.
        fun order() = drawn(table(6)).filter { it.text in pools }.sortedBy { it.y }.map { it.text }
        // ETH: Compound 0.90, Aave up to 22.01 (v2), Yearn 26.66
        tap(table(6), "ETH")
        // The first tap on a column sorts it from highest to lowest, and the second tap reverses
        // it.
        assertEquals(listOf("Yearn", "Aave", "Compound"), order())
        tap(table(6), "ETH")
        assertEquals(listOf("Compound", "Aave", "Yearn"), order())
    }

    @Test
    fun anotherColumnsFirstTapSortsItDownAndARefreshKeepsThat() {
        launch()
        fun order() = drawn(table(6)).filter { it.text in listOf("Compound", "Aave", "Yearn") }.sortedBy { it.y }.map { it.text }
        tap(table(6), "ETH")
        // USDC: only Compound has a rate
        tap(table(6), "USDC")
        assertEquals("Compound", order().first())
        // The data object is kept so that !== below can show the refresh installed a new one.
        val before = adapter().data.first { it.type == 6 }.data
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitFor { adapter().data.first { it.type == 6 }.data !== before }
        assertEquals("Compound", order().first())
    }

    @Test
    fun aLockedPoolShowsItsNoticeThenOpensItsPage() {
        launch()
        // The pool's tip and url come from the "cn" config, and the notice must show that tip.
        val yearn = get("eth/config/?language=cn").asJsonObject["poolDataList"].asJsonArray.map { it.asJsonObject }.first { it["key"].asString == "yearn" }
        tap(table(6), "Yearn")
        val notice = ShadowDialog.getLatestDialog()
        val texts = notice.window!!.decorView.let { (it as android.view.ViewGroup).allTexts() }
        assertTrue(yearn["tip"].asString in texts)
        // While the notice is open, the app stays on the detail destination; it navigates only
        // after the confirm button is pressed.
        assertEquals(R.id.DetailFormFragment, host.navController.currentDestination!!.id)
        // The confirm button is the only Button whose text is the msg_sure string; single throws
        // if there are none or several.
        notice.window!!.decorView.allViews().filterIsInstance<Button>().single { it.text == activity.getString(R.string.msg_sure) }.performClick()
        idle()
        assertEquals(R.id.WebCommonFragment, host.navController.currentDestination!!.id)
        // The web page receives the pool's url as its "url" argument.
        assertEquals(yearn["url"].asString, host.navController.currentBackStackEntry!!.arguments!!.getString("url"))
    }

    /**
     * Depth first, with each view listed before its descendants.
     */
    private fun View.allViews(): List<View> = listOf(this) + ((this as? android.view.ViewGroup)?.children?.flatMap { it.allViews() }?.toList() ?: emptyList())
    private fun android.view.ViewGroup.allTexts() = allViews().filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun aWarningOpensItsPage() {
        launch()
        val warnings = get("remote/news?language=cn&chain=eth&limit=2").asJsonArray.map { it.asJsonObject }
        val shown = row(9).findViewById<RecyclerView>(R.id.listview)
        // the header, then one line per warning
        assertEquals(warnings.map { it["eventtime"].asString.run { "${take(4)}/${substring(4, 6)}/${substring(6, 8)} " } + it["name"].asString },
            shown.children.drop(1).map { (it as android.view.ViewGroup).allTexts().single() }.toList())
        // Child 0 is the header, so child 2 is the second warning and must open warnings[1]'s url.
        shown.getChildAt(2).performClick()
        idle()
        assertEquals(R.id.WebCommonFragment, host.navController.currentDestination!!.id)
        assertEquals(warnings[1]["url"].asString, host.navController.currentBackStackEntry!!.arguments!!.getString("url"))
    }

    @Test
    fun aMainCoinOpensItsKLine() {
        launch()
        // Child 1 of the main-coin grid is marketList[1], whose symbol and the config's swap are
        // expected as arguments.
        row(4).findViewById<RecyclerView>(R.id.listview).getChildAt(1).performClick()
        idle()
        assertEquals(R.id.KLineDetailFragment, host.navController.currentDestination!!.id)
        val args = host.navController.currentBackStackEntry!!.arguments!!
        val market = config("ETH")["marketList"].asJsonArray[1].asJsonObject
        assertEquals(listOf(market["symbol"].asString, config("ETH")["swap"].asString), listOf(args.getString("symbol"), args.getString("platform")))
    }

    @Test
    fun backReturnsToTheMiningTab() {
        // The tables are not awaited, because the back button works before the data arrives.
        launch(waitForTables = false)
        screen().findViewById<View>(R.id.back_button).performClick()
        idle()
        assertEquals(R.id.MinerTabFragment, host.navController.currentDestination!!.id)
        launch("BSC", waitForTables = false)
        // The second path goes through the activity's back dispatcher instead of the screen's own
        // button.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.MinerTabFragment, host.navController.currentDestination!!.id)
    }

    @Test
    fun aTablesSidewaysScrollOutlivesTheActivitysRecreation() {
        launch()
        // The old table view is kept only for the swipe; after recreation, table(8) looks the
        // table up again in the new activity.
        val table = table(8)
        val fresh = table.genderState().toString()
        // A horizontal drag from x 300 to x 100 at a fixed y, which must change the table's state
        // string.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)) {
            table.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100f, 0))
        }
        val scrolled = table.genderState().toString()
        assertFalse(fresh == scrolled)
        // The activity is destroyed and rebuilt; activity, host and screen follow it because they
        // are getters.
        controller.recreate()
        waitFor { adapter().data.any { it.type == 8 } }
        assertEquals(scrolled, table(8).genderState().toString())
    }

    @Test
    fun aChainWithoutRecordsShowsTheErrorViewWhoseRetryLoadsAgain() {
        // Moving the records file away makes the server fail the chain's records query.
        val records = File(dataDir, "record/eth.json")
        val moved = File(dataDir, "eth.json")
        records.renameTo(moved)
        try {
            launch(waitForTables = false)
            val error = screen().findViewById<ErrorView>(R.id.state_layout)
            waitFor { error.state == ErrorView.STATE_ERROR_TRY }
            assertTrue(adapter().data.none { it.type == 6 })
            moved.renameTo(records)
            // Tapping tv_state retries the load, which now succeeds because the file is back.
            error.findViewById<TextView>(R.id.tv_state).performClick()
            waitFor { adapter().data.any { it.type == 6 } }
            assertEquals(ErrorView.STATE_HIDE, error.state)
            assertEquals(View.GONE, error.visibility)
        } finally {
            // renameTo returns false when moved no longer exists, so this only moves the file back
            // if the test stopped before doing so.
            moved.renameTo(records)
        }
    }

    /** Whether the nth drawing of a text sits on a cell filled with the colour. */
    private fun marked(table: SmartTable<*>, text: String, colour: Int, nth: Int = 0): Boolean {
        val canvas = draw(table)
        // Throws if the text was drawn fewer than nth + 1 times.
        val at = (0 until canvas.textHistoryCount).map { canvas.getDrawnTextEvent(it) }.filter { it.text == text }[nth]
        return (0 until canvas.rectPaintHistoryCount).map { canvas.getDrawnRect(it) }
            .any { it.paint.color == activity.getColor(colour) && it.rect.contains(at.x + 1, at.y) }
    }

    @Test
    fun theBestRateOfEachCoinIsMarkedTiesIncludedTheLowestForBorrowing() {
        // USDT: deposits Compound 3.25 -> 22.37, Aave 21.16 (v3), Yearn 22.37; borrowing Compound 8.43, Aave 9.29
        edit("record/eth.json") { it.replace("\"depositApy\":\"3.25\"", "\"depositApy\":\"22.37\"") }
        launch()
        val max = R.color.cell_highlight_max_color
        // Both drawings of the tied 22.37% carry the max colour, and Aave's 21.16% does not.
        assertEquals(listOf(true, true, false), listOf(marked(table(6), "22.37%", max), marked(table(6), "22.37%", max, 1), marked(table(6), "21.16%", max)))
        // In the borrowing table, the lowest rate, 8.43, is marked and 9.29 is not.
        assertTrue(marked(table(3), "8.43%", R.color.cell_highlight_color))
        assertFalse(marked(table(3), "9.29%", R.color.cell_highlight_color))
    }

    @Test
    fun aPoolWithoutAValueSortsAsZeroAndTheSortOutlivesARefresh() {
        launch()
        fun order() = drawn(table(6)).filter { it.text in listOf("Compound", "Aave", "Yearn") }.sortedBy { it.y }.map { it.text }
        // USDC: only Compound has a rate (2.25)
        tap(table(6), "USDC")
        assertEquals("Compound", order().first())
        tap(table(6), "USDC")
        assertEquals("Compound", order().last())
        val sorted = order()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        val before = adapter().data.first { it.type == 6 }.data
        // The refresh counts as arrived when the pool row's data object is replaced.
        waitFor { adapter().data.first { it.type == 6 }.data !== before }
        assertEquals(sorted, order())
    }

    @Test
    fun aChainWithoutLpTargetsShowsTheLpTableWithItsFourColumns() {
        // The regex replaces the "lp" array, up to its first closing bracket, with an empty array.
        edit("config/eth/en.json") { it.replace(Regex("\"lp\":\\[[^]]*]"), "\"lp\":[]") }
        launch()
        assertEquals(4, table(8).tableData.columns.size)
    }

    @Test
    fun aPoolMissingFromTheRecordsHasNoRowAndMissingWarningsNoSection() {
        // Yearn's record is removed and the warnings file emptied, so the pool gets no row and no
        // type 9 row is built.
        edit("record/eth.json") { text -> JsonParser.parseString(text).asJsonObject.apply { remove("yearn") }.toString() }
        edit("defiinfo/remote_news.json") { "[]" }
        launch()
        assertEquals(listOf("Compound", "Aave"), drawn(table(6)).filter { it.text in listOf("Compound", "Aave", "Yearn") }.sortedBy { it.y }.map { it.text })
        assertTrue(adapter().data.none { it.type == 9 })
    }

    @Test
    fun withoutAGasRecordBscShowsItsFixedPricesAndEthNone() {
        // With both gas records removed, BSC shows fixed gas numbers with no fee or time, and ETH
        // shows "-" for every entry.
        edit("record/data.json") { text -> JsonParser.parseString(text).asJsonObject.apply { remove("bsc_gwei"); remove("eth_gwei") }.toString() }
        launch("BSC")
        assertEquals(listOf(listOf("Fast", "Gas:10"), listOf("Standard", "Gas:6"), listOf("Slow", "Gas:5")), cells(row(5)))
        launch("ETH")
        assertEquals(listOf(listOf("Fast", "-"), listOf("Standard", "-"), listOf("Slow", "-")), cells(row(5)))
    }
}
