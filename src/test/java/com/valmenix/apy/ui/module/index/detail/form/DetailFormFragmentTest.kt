package com.valmenix.apy.ui.module.index.detail.form

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bin.david.form.core.SmartTable
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valmenix.apy.R
import com.valmenix.apy.ServerTest
import com.valmenix.apy.ui.view.GasPriceView
import com.valmenix.apy.ui.view.MainCoinPrice
import com.valmenix.apy.ui.view.WarningView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent
import org.robolectric.shadows.ShadowDialog
import util.PriceFormatter
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailFormFragmentTest : ServerTest() {
    private lateinit var activity: FragmentActivity
    private lateinit var host: NavHostFragment

    private fun launch(chain: String, waitForTables: Boolean = true) {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph_miner)
        graph.setStartDestination(R.id.DetailFormFragment)
        host.navController.setGraph(graph, bundleOf("chain" to chain))
        shadowOf(Looper.getMainLooper()).idle()
        if (waitForTables) idleUntil { adapter().data.any { it.type == 8 } && adapter().priceMap.isNotEmpty() }
    }

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out " + runCatching { adapter().data.map { it.type } to adapter().priceMap.size }, System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.recycler_view)
    private fun adapter() = list().adapter as DetailFormAdapter

    /** The view of the first row of the given type, scrolled into view. */
    private fun row(type: Int): View {
        val position = adapter().headerLayoutCount + adapter().data.indexOfFirst { it.type == type }
        list().scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun table(type: Int) = row(type).findViewById<SmartTable<*>>(R.id.table)

    /** The texts a view draws, with where they go. */
    private fun drawn(view: View): List<TextHistoryEvent> {
        val canvas = android.graphics.Canvas()
        view.draw(canvas)
        val shadow = shadowOf(canvas)
        return (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it) }
    }

    private fun texts(view: View) = drawn(view).map { it.text }

    /** A finger put down and lifted on the drawn text. */
    private fun tap(view: View, text: String) {
        val at = drawn(view).first { it.text == text }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at.x + 1, at.y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun cellTexts(view: View) = (view as TextView).text.toString()
    private fun grid(view: View) = view.findViewById<RecyclerView>(R.id.listview).children.toList()
    private fun get(path: String) = JsonParser.parseString(URL(server.baseUrl() + path).readText()).asJsonObject["data"]
    private fun percent(rate: String) = PriceFormatter.formatRate(rate) + "%"

    /** The server's price for a symbol, as "$price" and its 24h change. */
    private fun price(dex: String, symbol: String): Pair<String, Double> {
        val info = get("record/keyprices?keys%5B0%5D=$dex%3A$symbol").asJsonArray[0].asJsonObject
        return "$" + PriceFormatter.formatPrice(info["price"].asString) to info["before24HourRatio"].asDouble
    }

    @Test
    fun showsEachPoolsRatesFromTheServersRecords() {
        for (chain in listOf("ETH", "BSC")) {
            launch(chain)
            assertEquals(chain, activity.findViewById<TextView>(R.id.title_text).text)
            val config = get("${chain.lowercase()}/config/?language=en").asJsonObject
            val records = get("record/platforms/?chain=${chain.lowercase()}").asJsonObject
            val table = table(6)
            val shown = texts(table)
            config["poolDataList"].asJsonArray.map { it.asJsonObject }.filter { it["type"].asJsonArray.isEmpty }.forEach { pool ->
                assertTrue(pool["name"].asString in shown)
                val results = records[pool["key"].asString].asJsonObject["results"].asJsonObject
                config["poolCoinList"].asJsonArray.mapNotNull { results[it.asString.lowercase()]?.asJsonObject }
                    .forEach { assertTrue(percent(it["depositApy"].asString) in shown) }
            }
        }
    }

    /** Whether the drawn text sits on a cell filled with the highest-rate colour. */
    private fun marked(table: SmartTable<*>, text: String): Boolean {
        val canvas = android.graphics.Canvas()
        table.draw(canvas)
        val shadow = shadowOf(canvas)
        val at = (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it) }.first { it.text == text }
        return (0 until shadow.rectPaintHistoryCount).map { shadow.getDrawnRect(it) }.any {
            it.paint.color == activity.getColor(R.color.cell_highlight_max_color) && it.rect.contains(at.x + 1, at.y)
        }
    }
}
