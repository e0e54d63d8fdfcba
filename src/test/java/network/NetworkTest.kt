/*
 * Robolectric tests that call the repositories against the ServerTest server and check the parsed
 * results. The coin tests take their expectations from the served main-coin file. Two tests
 * temporarily rewrite or delete that file and restore it in finally, so later tests see the
 * original list.
 */
package network

import app.defi.CoinPriceRepository
import app.defi.NewsRepository
import com.google.gson.JsonParser
import com.valmenix.apy.ServerTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.io.File

/**
 * The network layer as App sets it up (Koin, the domains, the converter): each API reaches the
 * replacement server through its Domain-Name and parses its data.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkTest : ServerTest() {
    private val mainCoins = File(dataDir, "android/apy_main_coin.json")

    @Test
    fun apyAndSwapCallsReachTheServerAndParse() = runBlocking {
        val prices = CoinPriceRepository().queryMainCoinPrice()!!
        val names = JsonParser.parseString(mainCoins.readText()).asJsonArray.map { it.asJsonObject["name"].asString }
        // Order matters: there must be one price per file entry, in the file's order.
        assertEquals(names, prices.map { it.symbolDisplay })
        assertTrue(prices.all { it.price.toDouble() > 0 && it.platform == "binance" })
    }

    @Test
    fun newsCallsReachTheServerThroughTheDefiinfoDomain() = runBlocking {
        val repository = NewsRepository()
        val first = repository.getNews(true)!!
        val second = repository.getNews(false)!!
        assertEquals(10, first.size)
        // The first page must be strictly newest first, and getNews(false) must continue with
        // older items.
        assertTrue(first.zipWithNext().all { (a, b) -> a.eventtime > b.eventtime })
        assertTrue(second.first().eventtime < first.last().eventtime)
    }

    @Test
    fun aKeyTheServerDoesNotKnowIsLeftOut() = runBlocking {
        val original = mainCoins.readText()
        // Puts an entry whose key the server does not know at the front of the array, after the
        // first '[' in the file.
        mainCoins.writeText(original.replaceFirst("[", "[{\"key\":\"binance:NOPE-USDT\",\"name\":\"NOPE\",\"symbol\":\"NOPE-USDT\"},"))
        try {
            val prices = CoinPriceRepository().queryMainCoinPrice()!!
            // The unknown entry must be dropped rather than fail the call, so the file's own first
            // coins still lead.
            assertEquals(listOf("BTC", "ETH"), prices.take(2).map { it.symbolDisplay })
            assertTrue(prices.none { it.symbolDisplay == "NOPE" })
        } finally {
            mainCoins.writeText(original)
        }
    }

    @Test
    fun anHttpErrorReachesTheCaller() = runBlocking {
        val original = mainCoins.readText()
        mainCoins.delete()
        try {
            val error = runCatching { CoinPriceRepository().queryMainCoinPrice() }.exceptionOrNull()
            // If nothing is thrown, error is null and the cast throws, so the test also fails when
            // no 404 reaches the caller.
            assertEquals(404, (error as HttpException).code())
        } finally {
            mainCoins.writeText(original)
        }
    }
}
