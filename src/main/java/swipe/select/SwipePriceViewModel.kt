/*
 * Keeps a LiveData list of typed rows for a price screen. The rows are a type-1 header, one type-2
 * row per NormalConfig.SWAP_PRICE entry, an optional type-3 row of main coin prices and an
 * optional type-4 row of premium data. Each refresh launches two queries side by side: the main
 * query rebuilds the list, and the premium query caches its result and appends it to the current
 * list. An auto-refresher drives refreshes, and failed queries ask it to start again after 2000
 * ms.
 */
package swipe.select

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.defi.SwapCoinPriceRepository
import com.common.base.ui.list.AutoRefreshViewModule
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.ProviderMultiInfo
import com.valmenix.apy.member.SwapPremiumBean
import com.valmenix.apy.ui.config.NormalConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import reporting.ErrorReporter

class SwipePriceViewModel : ViewModel() {
    /**
     * refreshAll is the refresher's only action. The failure paths and onStart restart the
     * refresher with their own delays.
     */
    private val autoRefresher = AutoRefreshViewModule(15000) {
        refreshAll()
    }
    private var mainCoinJob: Job? = null
    private var premiumJob: Job? = null
    private var mainCoinFailed = false
    private var swapPremiums: List<SwapPremiumBean>? = null
    private val priceList: MutableLiveData<List<ProviderMultiInfo>> = MutableLiveData()
    val prices: LiveData<List<ProviderMultiInfo>> = priceList
    private val repository = SwapCoinPriceRepository()

    /**
     * Cancelling both jobs before relaunching stops an older, slower query from publishing over a
     * newer result.
     */
    private fun cancelJobs() {
        runCatching {
            mainCoinJob?.cancel()
            premiumJob?.cancel()
        }
    }

    /**
     * 构建基础列表（首项 + SWAP_PRICE 列表）
     */
    private fun buildPriceList(): MutableList<ProviderMultiInfo> {
        val list = mutableListOf<ProviderMultiInfo>()
        list.add(ProviderMultiInfo(1, ""))
        NormalConfig.SWAP_PRICE.forEach {
            list.add(ProviderMultiInfo(2, it))
        }
        return list
    }

    /**
     * 将溢价数据合并到列表中并更新
     */
    private fun mergePremiumDetails(list: List<ProviderMultiInfo>): Boolean {
        // A false result means nothing was published, so the caller must set the list itself.
        val premiums = swapPremiums ?: return false
        if (premiums.isEmpty()) return false
        val updatedList = list.toMutableList()
        // Dropping old type-4 rows first keeps at most one premium row, even when the same list is
        // merged again.
        removePremiumItems(updatedList)
        updatedList.add(ProviderMultiInfo(4, premiums))
        priceList.value = updatedList
        return true
    }

    private fun removePremiumItems(list: MutableList<ProviderMultiInfo>) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().type == 4) iterator.remove()
        }
    }

    private fun refreshAll() {
        cancelJobs()
        launchMainCoinQuery()
        launchPremiumQuery()
    }

    private fun launchMainCoinQuery() {
        mainCoinJob = viewModelScope.launch {
            flow<List<CoinPriceInfo>?> {
                val result = runCatching { repository.queryMainCoinPrice() }
                result.onFailure {
                    ErrorReporter.report(it)
                    it.printStackTrace()
                }
                emit(result.getOrNull())
            }.map { result ->
                val list = buildPriceList()
                result?.let {
                    if (it.isNotEmpty()) list.add(ProviderMultiInfo(3, it))
                }
                // Set by a failed main query (null result) and cleared by the next good one. An
                // empty but successful result does not count as a failure.
                mainCoinFailed = result == null
                list
            }.collect {
                // Cached premiums from an earlier run are attached to the rebuilt list, so the
                // premium row survives a main refresh.
                val isMergedByPremium = mergePremiumDetails(it)
                if (!isMergedByPremium) priceList.value = it
                if (mainCoinFailed) {
                    autoRefresher.onStart(2000L)
                }
            }
        }
    }

    private fun launchPremiumQuery() {
        premiumJob = viewModelScope.launch {
            flow {
                val result = runCatching { repository.getGreyPremiumData() }
                result.onFailure {
                    ErrorReporter.report(it)
                    it.printStackTrace()
                }
                emit(result.getOrNull())
            }.collect {
                if (!it.isNullOrEmpty()) {
                    swapPremiums = it
                    // With no published list yet, the premiums stay cached and the main query's
                    // collect attaches them later.
                    val list = priceList.value ?: return@collect
                    mergePremiumDetails(list)
                } else {
                    // An empty or failed result keeps older cached premiums. A retry is scheduled
                    // only when none are cached.
                    if (swapPremiums.isNullOrEmpty()) autoRefresher.onStart(2000L)
                }
            }
        }
    }

    fun reload() {
        // Publishing the base list before querying gives a fast premium result a list to merge
        // into.
        val list = buildPriceList()
        priceList.value = list
        refreshAll()
    }

    override fun onCleared() {
        super.onCleared()
        autoRefresher.onCleared()
    }

    fun onStart(delayStart: Long = 20000) {
        autoRefresher.onStart(delayStart)
    }

    fun onStop() {
        autoRefresher.onStop()
        // Cancelling here keeps in-flight queries from publishing after the screen stops.
        cancelJobs()
    }
}
