/*
 * Builds the data behind a yield-farming form for one chain and keeps a price cache for the coins
 * that form shows. getFormData fetches the English chain config, per-pool statistics and warning
 * news in parallel, and can also fetch the "cn" config so its tips replace the English ones.
 * buildFormMapWithCoins then turns config plus statistics into tables keyed "Interest",
 * "main_coin", "single_farm", "stable_farm" and "multi_farm". Building the form fills symbols,
 * symbolNameMap, otherCoinSymbols and swap, which refreshPrice reads to request prices. The form's
 * main-coin list and LP table read coinPriceMap, so prices show only if a refresh ran before the
 * build.
 */
package app.defi

import network.api.ApyApi
import network.api.DefiInfoApi
import network.api.SwapApi
import com.common.ext.toLowerCase
import com.common.ext.toUppercase
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.DefiCoinLpFarms
import com.valmenix.apy.member.DefiSingleTokenFarm
import com.valmenix.apy.member.ProfitBean
import com.valmenix.apy.member.StableInfo
import com.valmenix.apy.member.WarningInfo
import com.valmenix.apy.ui.config.CoinPoolData
import com.valmenix.apy.ui.config.MinerCoinConfig
import com.valmenix.apy.ui.config.MinerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import settings.AppFlags

/**
 * Each instance serves one chain and resolves its three APIs from the global Koin context when it
 * is constructed, so Koin must already be started.
 */
class MinerFormRepository(private val chain: String) {

    /**
     * Used only by refreshPrice to fetch prices for the collected symbols.
     */
    private val swipeApi: SwapApi = GlobalContext.get().get(named("swipe_api"))

    /**
     * Supplies the chain config in both languages and the per-pool statistics map that every
     * profit parser reads.
     */
    private val appApi: ApyApi = GlobalContext.get().get(named("app_api"))

    /**
     * Used only by getWaringNewsAsync.
     */
    private val newsApi: DefiInfoApi = GlobalContext.get().get(named("news_api"))

    /**
     * Keyed by the symbol each price result carries, plus "<NAME>-USDT" aliases added in
     * refreshPrice; entries are added or replaced but never removed.
     */
    private var coinPriceMap: MutableMap<String, CoinPriceInfo> = mutableMapOf()
    /**
     * Upper-cased market name or coinMap alias mapped to its price symbol; refreshPrice uses it to
     * copy prices under alias keys.
     */
    private val symbolNameMap = mutableMapOf<String, String>()
    /**
     * Price keys to request. Being a set, repeated form builds add no duplicates, but nothing ever
     * clears it.
     */
    private val symbols = mutableSetOf<String>()
    private val otherCoinSymbols = mutableSetOf<String>()
    /**
     * Pool key mapped to the tip from the "cn" config; written by cacheTipsFromConfig and read by
     * resolveTip and attachTip.
     */
    private val tipOverrides = mutableMapOf<String, String>()
    /**
     * Dex name from the last built config; while empty, refreshPrice falls back to
     * MinerConfig.getSwapDex(chain).
     */
    private var swap: String = ""

    /**
     * Gives one entry per market in config order: the cached price object when the symbol has one,
     * else a placeholder with price 0.0 and the config's swap. Only markets with a non-empty
     * symbol are registered for price refresh.
     */
    private fun buildMainCoinList(config: MinerCoinConfig): List<CoinPriceInfo> {
        return config.marketList.map { market ->
            if (market.symbol.isNotEmpty()) {
                symbols.add(market.symbol)
                symbolNameMap[market.name.toUppercase()] = market.symbol
            }
            val coinPrice = coinPriceMap[market.symbol]
            val item = coinPrice ?: CoinPriceInfo(
                null, 0.0, "",
                "", "", config.swap,
                "", market.symbol
            )
            // When the entry came from coinPriceMap, this sets the display name on the shared
            // cached object.
            item.symbolDisplay = market.name
            item
        }
    }

    /**
     * Makes one farm per otherCoinList alias, even when no pool matches it, and registers
     * "<ALIAS>-USDT" for pricing. The single-coin pool is applied first, then the multi-coin pool,
     * so the latter's url, coinAlias, lockMsg and time win when both exist. Also, the single
     * pool's earn text becomes the default earned value passed to the multi pool's parse.
     */
    private fun buildMultiFarms(config: MinerCoinConfig, map: Map<String, Any>?): List<DefiCoinLpFarms> {
        val farms = mutableListOf<DefiCoinLpFarms>()
        for (alias in config.otherCoinList) {
            symbols.add("$alias-usdt".toUppercase())
            val doubleData = findCoinPool(config, alias, "二池多币", "二池多幣")
            val singleData = findCoinPool(config, alias, "二池单币", "二池單幣")
            val farm = DefiCoinLpFarms(alias)

            singleData?.let { data ->
                if (data.earnedDisplay.isNotEmpty()) farm.earn = data.earnedDisplay
                // resolveTip runs twice here, and each call also writes the cached tip into
                // data.tip.
                if (!resolveTip(data).isNullOrEmpty()) farm.lockMsg = resolveTip(data).orEmpty()
                farm.url = data.url
                val results = parseProfitResult(map, data.key, data.coin, ProfitBean.TYPE_MULTI_SINGLE, true, farm.earn)
                results?.let { farm.time = it.first; farm.singleProfitBean = it.second }
                farm.coinAlias = data.name
            }
            doubleData?.let { data ->
                if (data.earnedDisplay.isNotEmpty()) farm.earn = data.earnedDisplay
                if (!resolveTip(data).isNullOrEmpty()) farm.lockMsg = resolveTip(data).orEmpty()
                farm.url = data.url
                val results = parseProfitResult(map, data.key, data.coin, ProfitBean.TYPE_MULTI, true, farm.earn)
                results?.let { farm.time = it.first; farm.multiProfitList = it.second }
                farm.coinAlias = data.name
            }
            farms.add(farm)
        }
        return farms
    }

    // Finds the pool whose coin list holds the alias directly or as one side of a "A-B" pair
    private fun findCoinPool(config: MinerCoinConfig, alias: String, vararg names: String): CoinPoolData? {
        // Only pool groups whose trimmed name equals one of the given names, ignoring case, are
        // searched, in list order, and the first item that matches is returned. An exact,
        // case-sensitive hit in an item's coin list wins before its "A-B" strings are checked. For
        // an alias in poolCoinList, a pair matches when the alias is the second side and the first
        // side is not in others, or when the alias is the first side and the second is not in
        // others. Example with alias USDT and others [ETH]: "ETH-USDT" is skipped, while
        // "CAKE-USDT" matches. Any other alias matches either side.
        config.otherDataList.forEach { poolData ->
            if (poolData.name.trim().equalsAnyIgnoreCase(*names)) {
                val others = config.otherCoinList.filterNot { it.equals(poolData.name, true) }
                for (item in poolData.list) {
                    if (item.coin?.contains(alias) == true) return item
                    item.coin?.forEach { coinStr ->
                        if (coinStr.contains("-")) {
                            val parts = coinStr.split("-")
                            if (parts.size == 2) {
                                val matched = if (alias in config.poolCoinList) {
                                    alias.equals(parts[1], true).let { isLast ->
                                        if (isLast) !others.contains(parts[0]) else alias.equals(parts[0], true) && !others.contains(parts[1])
                                    }
                                } else {
                                    alias.equals(parts[0], true) || alias.equals(parts[1], true)
                                }
                                if (matched) return item
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns false when no keywords are given.
     */
    private fun String.equalsAnyIgnoreCase(vararg keywords: String): Boolean {
        return keywords.any { it.equals(this, ignoreCase = true) }
    }

    private fun parseSingleProfit(keys: List<String>, map: Map<String, Any>?, key: String, earned: String): Pair<String, LinkedHashMap<String, ProfitBean>>? {
        // Returns null when the statistics map is absent, holds no entry for this key, or has no
        // "results" map. A "time" value that is not a String throws at the cast.
        val statistic = map?.get(key) as? Map<String, Any> ?: return null
        val time = statistic.getOrDefault("time", "") as String
        val detail = statistic["results"] as? Map<String, Any> ?: return null
        val profitMap = buildTargetProfitMap(keys, detail, null, earned)
        return Pair(time, profitMap)
    }

    /**
     * Builds one target map per sub-type, in the order of types; callers treat index 0 as the main
     * one.
     */
    private fun parseOtherProfits(keys: List<String>, map: Map<String, Any>?, key: String, types: List<String>, earned: String): Pair<String, List<LinkedHashMap<String, ProfitBean>>>? {
        val statistic = map?.get(key) as? Map<String, Any> ?: return null
        val time = statistic.getOrDefault("time", "") as String
        val detail = statistic["results"] as? Map<String, Any> ?: return null
        val profitList = types.map { buildTargetProfitMap(keys, detail, it, earned) }
        return Pair(time, profitList)
    }

    /**
     * isPool is passed on as matchTarget, so colon-split result keys may also match a target.
     */
    private fun parseProfitResult(map: Map<String, Any>?, key: String, keys: List<String>?, type: Int, isPool: Boolean = true, earned: String? = null): Pair<String, List<ProfitBean>>? {
        val statistic = map?.get(key) as? Map<String, Any> ?: return null
        val time = statistic.getOrDefault("time", "") as String
        val detail = statistic["results"] as? Map<String, Any> ?: return null
        return Pair(time, parseProfitBeans(detail, keys, type, isPool, earned))
    }

    /**
     * Pools with an empty type list give one single-token farm; pools with types give one farm
     * holding every sub-type's map. Any pool without statistics is skipped. Targets are the
     * upper-cased pool coins.
     */
    private fun buildSingleTokenFarms(config: MinerCoinConfig, map: Map<String, Any>?): List<DefiSingleTokenFarm> {
        val upperKeys = config.poolCoinList.map { it.toUppercase() }
        val farms = mutableListOf<DefiSingleTokenFarm>()
        config.poolDataList.forEach { data ->
            if (data.type.isEmpty()) {
                val results = parseSingleProfit(upperKeys, map, data.key, data.earnedDisplay) ?: return@forEach
                val farm = DefiSingleTokenFarm(data.name, data.key, data.url, results.first)
                farm.profitTargetMap = results.second
                farm.lockMsg = resolveTip(data).orEmpty()
                farm.type = resolveFarmType(data)
                farms.add(farm)
            } else {
                val allResults = parseOtherProfits(upperKeys, map, data.key, data.type, data.earnedDisplay) ?: return@forEach
                // Guards the [0] access below. It is reached only when the pool's type list is
                // empty.
                if (allResults.second.isEmpty()) return@forEach
                val farm = DefiSingleTokenFarm(data.name, data.key, data.url, allResults.first)
                farm.profitTargetMap = allResults.second[0]
                farm.lockMsg = resolveTip(data).orEmpty()
                farm.type = resolveFarmType(data)
                farm.otherTokenFarm = allResults.second
                farms.add(farm)
            }
        }
        return farms
    }

    /**
     * Reads only the last group named as a stable LP, with either spelling. Pools without
     * statistics are still listed, with null profits and their own tip. Pools with statistics get
     * the cached tip.
     */
    private fun buildStableFarms(config: MinerCoinConfig, map: Map<String, Any>?): List<StableInfo> {
        val stableFarms = mutableListOf<StableInfo>()
        val poolData = config.otherDataList.lastOrNull {
            it.name.equals("稳定币LP", true) || it.name.equals("穩定幣LP", true)
        }?.list ?: return stableFarms

        for (data in poolData) {
            val results = parseProfitResult(map, data.key, data.coin, ProfitBean.TYPE_STABLE)
            if (results == null) {
                stableFarms.add(StableInfo(data, null))
            } else {
                stableFarms.add(StableInfo(attachTip(data), results.second))
            }
        }
        return stableFarms
    }

    /**
     * Yields "" for a missing key and throws for a value that is not a String.
     */
    private fun Map<String, Any>.getStringOrEmpty(key: String): String = getOrDefault(key, "") as String

    /**
     * Same override as resolveTip, but this returns the data object itself, changed in place.
     */
    private fun attachTip(data: CoinPoolData): CoinPoolData {
        if (!AppFlags.useOriginalTips) tipOverrides[data.key]?.let { data.tip = it }
        return data
    }

    // Prefers the tip cached from the Chinese config over the one in the data
    private fun resolveTip(data: CoinPoolData): String? {
        if (!AppFlags.useOriginalTips) {
            // This writes the cached tip back into data.tip, so a call changes the data it is
            // given.
            tipOverrides[data.key]?.let { data.tip = it }
            return tipOverrides[data.key] ?: data.tip
        }
        return data.tip
    }

    /**
     * Any exception from the request or the cast yields null, so missing news does not stop the
     * form from being built.
     */
    private suspend fun getWaringNewsAsync(): List<WarningInfo>? {
        val params = mapOf("language" to "cn", "chain" to chain.toLowerCase(), "limit" to "2")
        return runCatching { newsApi.getRemoteNews(params).data as List<WarningInfo>? }.getOrNull()
    }

    /**
     * The check is case-sensitive for exactly "swap" and "Swap": a url containing "/swap/" gives
     * TYPE_SWAP, while one containing "SWAP" gives TYPE_ASSETS.
     */
    private fun resolveFarmType(data: CoinPoolData): Int {
        return if (data.url.contains("swap") || data.url.contains("Swap")) MinerConfig.TYPE_SWAP else MinerConfig.TYPE_ASSETS
    }

    /**
     * Interest farms are built before the main-coin list, and symbol collection runs last, so
     * every symbol is registered for the next refreshPrice. The swap value stored here is what
     * refreshPrice uses from then on.
     */
    private fun buildFormMapWithCoins(config: MinerCoinConfig, map: Map<String, Any>?): Map<String, Any> {
        otherCoinSymbols.addAll(config.otherCoinList)
        swap = config.swap

        val formData = mutableMapOf<String, Any>()
        val upperCoins = config.poolCoinList.map { it.toUppercase() }
        formData["Interest"] = DefiTableBuilder.buildSingleTokenTable(buildInterestFarms(config, map), upperCoins)
        formData["main_coin"] = buildMainCoinList(config)
        formData["single_farm"] = DefiTableBuilder.buildSingleTokenTable(buildSingleTokenFarms(config, map), upperCoins, true)

        val stableTable = DefiTableBuilder.buildStableTable(buildStableFarms(config, map))
        // The stable table is added only when its second component has a non-empty first row;
        // otherwise the form has no "stable_farm" key.
        if (stableTable.second.isNotEmpty() && stableTable.second[0].isNotEmpty()) {
            formData["stable_farm"] = stableTable
        }

        val lpPoolData = config.targetLp
        // The LP table gets the current price cache, so prices appear only when refreshPrice ran
        // earlier.
        formData["multi_farm"] = DefiTableBuilder.buildLpTable(buildMultiFarms(config, map), lpPoolData, coinPriceMap)
        collectCoinSymbols(config)
        return formData
    }

    /**
     * Stores every non-null tip from the "cn" config under its pool key, covering both
     * single-token pools and every other-data group, so English pools with the same key can show
     * that tip.
     */
    private fun cacheTipsFromConfig(config: MinerCoinConfig) {
        // The fresh Chinese tip replaces the cached one; a pool without a tip keeps its cached tip.
        config.poolDataList.forEach { data ->
            data.tip?.let { tipOverrides[data.key] = it }
        }
        config.otherDataList.forEach { otherData ->
            otherData.list.forEach { data ->
                data.tip?.let { tipOverrides[data.key] = it }
            }
        }
    }

    /**
     * Returns an empty list for null or empty targets. Each map-valued result is kept when its
     * "coin" is a target, or when matchTarget holds and any colon-separated part of its key is a
     * target. Results lacking depositApy are dropped. Example: targets [USDT, BUSD], key
     * "CAKE:USDT", coin "CAKE" gives a bean whose coin becomes USDT. All comparisons are
     * case-sensitive.
     */
    private fun parseProfitBeans(map: Map<*, *>, targets: List<String>?, type: Int, matchTarget: Boolean, earned: String?): List<ProfitBean> {
        val beans = mutableListOf<ProfitBean>()
        if (targets.isNullOrEmpty()) return beans

        map.forEach { (entryKey, value) ->
            if (value !is Map<*, *>) return@forEach
            val profitKey = entryKey?.toString() ?: ""
            // Keys like "a:b" list several source coins
            val sourceKeys = if (profitKey.contains(":")) profitKey.split(":") else listOf(profitKey)
            val profitData = value as Map<String, Any>
            var coin = profitData.getStringOrEmpty("coin")

            if (!targets.contains(coin) && !(sourceKeys.containsAny(targets) && matchTarget)) return@forEach

            val depositApy = profitData["depositApy"] ?: return@forEach
            val depositDetail = profitData.getStringOrEmpty("depositDetail")
            val depositTvl = profitData.getStringOrEmpty("tvl")
            // A depositApy that is not a String throws here.
            val bean = ProfitBean(depositApy as String, depositDetail, depositTvl)
            bean.earned = profitData.getStringOrEmpty("earned")
            // A result with no earned text takes the pool-level default passed in.
            if (bean.earned.isNullOrEmpty()) bean.earned = earned

            // Picks the first target, in target order, that appears among the key parts.
            val matchedCoin = targets.findFirstMatch(sourceKeys)
            if (matchedCoin != null) coin = matchedCoin
            bean.coin = coin
            bean.type = type
            beans.add(bean)
        }
        return beans
    }

    /**
     * Returns the first element of the receiver that also occurs in the argument, or null.
     */
    private fun List<String>.findFirstMatch(targets: List<String>): String? {
        return find { it in targets }
    }

    private fun List<String>.containsAny(targets: List<String>): Boolean {
        return any { it in targets }
    }

    /**
     * For each key in order, tries a direct entry first. With subKey "lp" and key "USDT" the
     * lookup key is "(lp)USDT" passed through toLowerCase. If there is no entry, or it lacks
     * depositApy, all results whose coin equals the key ignoring case are collected. The first of
     * these becomes the map value and carries the whole list, itself included, in otherList. Keys
     * with no match are left out of the map.
     */
    private fun buildTargetProfitMap(keys: List<String>, detail: Map<String, Any>, subKey: String?, earned: String?): LinkedHashMap<String, ProfitBean> {
        val profitMap = linkedMapOf<String, ProfitBean>()

        for (key in keys) {
            val targetKey = if (subKey.isNullOrEmpty()) key else "($subKey)$key"
            val coinKey = targetKey.toLowerCase()
            val profitData = detail[coinKey]

            if (profitData is Map<*, *>) {
                val depositData = createDepositBean(this, subKey, earned, profitData as Map<String, Any>)
                if (depositData != null) {
                    depositData.target = key
                    profitMap[key] = depositData
                    continue
                }
            }

            // No direct entry: gather every result whose coin matches the target
            val otherBeans = mutableListOf<ProfitBean>()
            for ((_, value) in detail) {
                if (value !is Map<*, *>) continue
                val valueMap = value as Map<String, Any>
                val coinValue = valueMap["coin"] ?: continue
                if (!key.equals(coinValue.toString(), ignoreCase = true)) continue

                val otherBean = createDepositBean(this, subKey, earned, valueMap) ?: continue
                otherBean.target = key
                otherBeans.add(otherBean)
            }

            if (otherBeans.isNotEmpty()) {
                val mainBean = otherBeans[0]
                mainBean.otherList = otherBeans
                profitMap[key] = mainBean
            }
        }
        return profitMap
    }

    /**
     * The repository argument only serves as receiver for the private getStringOrEmpty extension.
     * The result is null without depositApy, and each bean is typed TYPE_SINGLE.
     */
    private fun createDepositBean(repository: MinerFormRepository, subKey: String?, earned: String?, profitData: Map<String, Any>): ProfitBean? {
        val depositApy = profitData["depositApy"] ?: return null
        val depositDetail = repository.run { profitData.getStringOrEmpty("depositDetail") }
        val depositTvl = repository.run { profitData.getStringOrEmpty("tvl") }
        val earnedValue = repository.run { profitData.getStringOrEmpty("earned") }

        val bean = ProfitBean(depositApy as String, depositDetail, depositTvl)
        if (!subKey.isNullOrEmpty()) bean.from = subKey.toUppercase()
        bean.type = ProfitBean.TYPE_SINGLE
        bean.earned = earnedValue
        if (bean.earned.isNullOrEmpty()) bean.earned = earned
        bean.surplus = repository.run { profitData.getStringOrEmpty("surplus") }
        return bean
    }

    /**
     * Entries with a null coin or an empty symbol are skipped; others register the symbol and map
     * the upper-cased alias to it.
     */
    private fun collectCoinSymbols(config: MinerCoinConfig) {
        config.coinMap.forEach { (alias, coinSymbol) ->
            coinSymbol?.let { coin ->
                if (coin.symbol.isNotEmpty()) {
                    symbols.add(coin.symbol)
                    symbolNameMap[alias.toUppercase()] = coin.symbol
                }
            }
        }
    }

    /**
     * Covers every pool in poolDataList, whatever its type. A pool without loan data for any pool
     * coin is skipped. lockMsg may stay null here, since no orEmpty is applied.
     */
    private fun buildInterestFarms(config: MinerCoinConfig, map: Map<String, Any>?): List<DefiSingleTokenFarm> {
        val farms = mutableListOf<DefiSingleTokenFarm>()
        config.poolDataList.forEach { data ->
            val results = parseInterestProfits(map, config, this, data.key, data.receiverStringCoinPlusEarn()) ?: return@forEach
            val farm = DefiSingleTokenFarm(data.name, data.key, data.url, results.first)
            farm.profitTargetMap = results.second
            farm.type = MinerConfig.TYPE_LENDING
            farm.lockMsg = resolveTip(data)
            farms.add(farm)
        }
        return farms
    }

    private fun parseInterestProfits(
        map: Map<String, Any>?, config: MinerCoinConfig, repository: MinerFormRepository, key: String, earned: String?
    ): Pair<String, java.util.LinkedHashMap<String, com.valmenix.apy.member.ProfitBean>>? {
        val statistic = map?.get(key) as? Map<String, Any> ?: return null
        val time = statistic.getOrDefault("time", "") as String
        val detail = statistic["results"] as? Map<String, Any> ?: return null

        val profitMap = parseLoanProfits(config, repository, detail, earned)
        // An empty loan map counts as no data, so the caller drops the pool.
        return if (profitMap.isEmpty()) null else Pair(time, profitMap)
    }

    /**
     * Looks up each upper-cased pool coin by its lowercase form and skips coins without loanApy.
     * Results are keyed by the upper-cased coin in poolCoinList order. Every bean shares the same
     * earned text.
     */
    private fun parseLoanProfits(
        config: MinerCoinConfig, repository: MinerFormRepository, detail: Map<String, Any>, earned: String?
    ): java.util.LinkedHashMap<String, com.valmenix.apy.member.ProfitBean> {
        val result = linkedMapOf<String, ProfitBean>()
        val poolCoinKeys = config.poolCoinList.map { it.toUppercase() }

        for (coinKey in poolCoinKeys) {
            val loanCoin = detail[coinKey.toLowerCase()] as? Map<String, Any> ?: continue
            val loanApy = loanCoin["loanApy"] ?: continue
            val loanDetail = repository.run { loanCoin.getStringOrEmpty("loanDetail") }
            val loanSurplus = repository.run { loanCoin.getStringOrEmpty("loanSurplus") }

            val profitBean = ProfitBean(loanApy as String, loanDetail).apply {
                type = ProfitBean.TYPE_INTEREST
                supply = loanSurplus
                this.earned = earned
                target = coinKey
            }
            result[coinKey] = profitBean
        }
        return result
    }

    /**
     * Every non-NO_PRICE other coin is added as "<COIN>-USDT". Each symbol is then sent as
     * "keys[i]" = "<dex>:<symbol>" in set insertion order. With dex "d" and symbols {BTC,
     * ETH-USDT}, the request is keys[0]="d:BTC" and keys[1]="d:ETH-USDT". The result is true
     * whenever the call returns, and request exceptions propagate. A null price list leaves the
     * cache unchanged, but aliasing still runs.
     */
    suspend fun refreshPrice(): Boolean {
        val dex = if (swap.isEmpty()) MinerConfig.getSwapDex(chain) else swap
        val keyPrefix = "$dex:"
        return withContext(Dispatchers.IO) {
            val params = mutableMapOf<String, String>()
            val filteredSymbols = otherCoinSymbols.toList().filterNot { it in MinerConfig.NO_PRICE }
            filteredSymbols.forEach { symbols.add("$it-USDT".toUppercase()) }
            symbols.forEachIndexed { index, symbol -> params["keys[$index]"] = keyPrefix + symbol }
            val priceList = swipeApi.getKeyPrices(params).data as List<CoinPriceInfo>?
            priceList?.forEach { coinPriceMap[it.symbol] = it }
            // Also index prices under "<NAME>-USDT" for every known name
            symbolNameMap.forEach { (shortKey, longKey) ->
                coinPriceMap[longKey]?.let { coinPriceMap["$shortKey-USDT".toUppercase()] = it }
            }
            true
        }
    }

    /**
     * Config, platform statistics and news are fetched concurrently; the "cn" config is awaited
     * only after them. Its tips are cached before the form is built because the build reads them
     * through resolveTip. A failing config or platform request propagates; a null config or
     * statistics map gives null.
     */
    suspend fun getFormData(): Map<String, Any>? {
        return withContext(Dispatchers.IO) {
            val enConfigDeferred = async(Dispatchers.IO) { appApi.getChainConfig(chain, "en").data as MinerCoinConfig? }
            val platformsDeferred = async(Dispatchers.IO) { appApi.getPlatforms(chain).data as Map<String, Any>? }
            val newsDeferred = async(Dispatchers.IO) { getWaringNewsAsync() }

            val enConfig = enConfigDeferred.await()
            val platforms = platformsDeferred.await()
            val newsList = newsDeferred.await()

            if (!AppFlags.useOriginalTips) {
                val zhConfigDeferred = async(Dispatchers.IO) { appApi.getChainConfig(chain, "cn").data as MinerCoinConfig? }
                val zhConfig = zhConfigDeferred.await()
                zhConfig?.let { cacheTipsFromConfig(it) }
            }

            if (enConfig != null && platforms != null) {
                val baseForm = buildFormMapWithCoins(enConfig, platforms)
                val result = baseForm.toMutableMap()
                // News is added under "waring_news" only when the list is non-empty.
                if (!newsList.isNullOrEmpty()) result["waring_news"] = newsList
                result
            } else null
        }
    }

    /**
     * Returns the live cache object, so holders see entries added by later refreshPrice calls.
     */
    fun getCoinPriceMap(): Map<String, CoinPriceInfo> = coinPriceMap

    companion object
}
