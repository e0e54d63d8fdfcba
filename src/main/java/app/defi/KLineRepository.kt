/*
 * Loads price series for one symbol and platform at three scales (one day of minute bars, a week
 * of hourly bars, a year of daily bars) and derives a summary of the latest price, period changes
 * and the day's range. getData calls the three loaders and awaits their results. loadKLines
 * fetches a series, turns each entry's onlyKey into a timestamp, keeps only entries inside a
 * window measured back from the first entry, and sets each entry's change against the last one.
 * Only the day series feeds buildCoinInfos, which fills priceCache through cachePriceStats before
 * reading it.
 */
package app.defi

import android.content.Context
import com.valmenix.apy.R
import com.valmenix.apy.member.KLineCoinInfo
import com.valmenix.apy.member.KLineDetailData
import com.valmenix.apy.member.KLineInfo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import network.api.SwapApi
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import reporting.ErrorReporter
import util.PriceFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class KLineRepository(
    private val symbol: String,
    private val platform: String
) {
    private val swipeApi: SwapApi =
        GlobalContext.get().get(named("swipe_api"))

    /**
     * Order matters: buildCoinInfos reads the detail text for each period at index idx + 1, so the
     * string array needs at least periods.size + 3 (10) entries.
     */
    private val periods = listOf(
        "5m" to 5,
        "15m" to 15,
        "30m" to 30,
        "1h" to 60,
        "2h" to 120,
        "4h" to 240,
        "24" to 1440
    )

    /**
     * Keys are the period labels plus "price", "24_l" and "24_h"; a null value means no matching
     * entry or no parsable price.
     */
    private val priceCache = mutableMapOf<String, Double?>()

    private fun KLineInfo.timeDiff(millis: Long): Long? = time?.let { it - millis }

    /**
     * Percent change from other to this: with this at 110 and other at 100, (110 - 100) / 100 *
     * 100 = 10.0. A zero reference gives 0.0, a missing or unparsable one gives null, and an
     * unparsable own price counts as 0.0.
     */
    private fun KLineInfo.percent(other: KLineInfo?): Double? {
        val base = price.toDoubleOrNull() ?: 0.0
        return other?.price?.toDoubleOrNull()?.let { if (it != 0.0) ((base - it) / it) * 100 else 0.0 }
    }

    /**
     * Every entry, the last included, is compared to the last entry; an empty list throws.
     */
    private fun List<KLineInfo>.assignChanges() {
        val reference = last()
        forEach { it.change = it.percent(reference) }
    }

    private fun buildCoinInfos(raw: List<KLineInfo>): List<KLineCoinInfo> {
        cachePriceStats(raw)
        // Takes the text before the first dash, so "ETH-USDT" yields "ETH".
        val coin = symbol.split("-").firstOrNull().orEmpty()
        val context = GlobalContext.get().get<Context>()
        val detailTexts = context.resources.getStringArray(R.array.kline_detail_coin_info)
        val now = KLineCoinInfo(
            detailTexts[0].format(coin),
            PriceFormatter.formatPrice(priceCache["price"])
        )
        val segments = periods.mapIndexed { idx, (key, _) ->
            KLineCoinInfo(detailTexts[idx + 1], PriceFormatter.formatChange(priceCache[key])).apply { isNeedColor = true }
        }
        val tail = listOf(
            KLineCoinInfo(detailTexts[periods.size + 1], PriceFormatter.formatPrice(priceCache["24_l"])),
            KLineCoinInfo(detailTexts[periods.size + 2], PriceFormatter.formatPrice(priceCache["24_h"]))
        )
        return listOf(now) + segments + tail
    }

    private fun cachePriceStats(raw: List<KLineInfo>) {
        // Index 0 is taken as the latest entry, so the list must not be empty.
        val last = raw[0]
        priceCache["price"] = last.price.toDoubleOrNull()
        val keyed = raw.associateBy { it.onlyKey }
        periods.forEach { (key, minutes) ->
            val targetInfo = last.findPrevInfo(keyed, minutes)
            val change = targetInfo?.let { last.percent(it) }
            priceCache[key] = change
        }
        // Low and high cover every entry with a numeric price; both are null when none parse.
        val prices = raw.mapNotNull { it.price.toDoubleOrNull() }
        priceCache["24_l"] = prices.minOrNull()
        priceCache["24_h"] = prices.maxOrNull()
    }

    private fun KLineInfo.formatTimeKey(minutes: Int): String? {
        val fmt = SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA)
        val targetTime = time ?: return null
        // With time at 12:30 and minutes 5 this yields the 12:25 key, in the same pattern as
        // minute-bar onlyKey values.
        return fmt.format(Date(targetTime - minutes * 60_000L))
    }

    // Steps back one minute at a time until a recorded entry is found.
    private fun KLineInfo.findPrevInfo(keyed: Map<String, KLineInfo>, minutes: Int): KLineInfo? {
        // Starts at the full offset and moves toward the entry's own minute; offset 0 finds the
        // entry itself, which gives a change of 0.0.
        for (offset in minutes downTo 0) {
            val key = formatTimeKey(offset)
            val target = keyed[key]
            if (target != null) return target
        }
        return null
    }

    private suspend fun get24HKLineDataAsync(): Deferred<Pair<List<KLineInfo>?, List<KLineCoinInfo>?>?> =
        withContext(Dispatchers.IO) {
            async {
                // Interval 1 falls to the default branch of loadKLines, so keys parse by minute
                // and the window is 24 hours.
                val raw = loadKLines(interval = 1, counts = 1440)
                raw?.let { it to buildCoinInfos(it) }
            }
        }

    private suspend fun getWeekKLineDataAsync(): Deferred<List<KLineInfo>?> = withContext(Dispatchers.IO) {
        async { loadKLines(interval = 60 * 60, counts = 168) }
    }

    private suspend fun getYearKLineDataAsync(): Deferred<List<KLineInfo>?> = withContext(Dispatchers.IO) {
        async { loadKLines(interval = 24 * 60 * 60, counts = 365) }
    }

    private suspend fun loadKLines(interval: Int, counts: Int): List<KLineInfo>? = withContext(Dispatchers.IO) {
        // The interval picks both the onlyKey date pattern and how far back entries are kept.
        val (format, durationMillis) = when (interval) {
            60 * 60 -> "yyyyMMddHH" to 7L * 24 * 60 * 60 * 1000
            24 * 60 * 60 -> "yyyyMMdd" to 365L * 24 * 60 * 60 * 1000
            else -> "yyyyMMddHHmm" to 24L * 60 * 60 * 1000
        }
        runCatching {
            val response = swipeApi.getKLines(symbol, interval, counts, platform)
            val raw = response.data?.results
            raw?.let {
                it.parseTimes(format)
                // The limit is the first entry's time minus the window; a null time there skips
                // filtering. An empty list makes first() throw, which runCatching turns into null.
                val deadline = it.first().timeDiff(durationMillis)
                // When filtering applies, entries without a parsed time are dropped.
                val filtered = deadline?.let { limit -> it.filter { item -> item.time != null && item.time!! >= limit } } ?: it
                filtered.assignChanges()
                filtered
            }
        }.onFailure {
            ErrorReporter.report(it)
            it.printStackTrace()
        }.getOrNull()
    }

    /**
     * Keys that fail to parse leave time as null.
     */
    private fun List<KLineInfo>.parseTimes(format: String) {
        val format = SimpleDateFormat(format, Locale.CHINA)
        for (kLineInfo in this) {
            kLineInfo.time = runCatching {
                val date = format.parse(kLineInfo.onlyKey)
                date?.time
            }.onFailure { it.printStackTrace() }.getOrNull()
        }
    }

    suspend fun getData(): KLineDetailData {
        val twentyFourH = get24HKLineDataAsync()
        val week = getWeekKLineDataAsync()
        val year = getYearKLineDataAsync()
        val extra = twentyFourH.await()
        // A null day result leaves both the day series and the coin infos null.
        return KLineDetailData(extra?.first, week.await(), year.await(), extra?.second)
    }
}
