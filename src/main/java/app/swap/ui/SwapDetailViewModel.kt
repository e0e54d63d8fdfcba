/*
 * Holds the swap screen's data as LiveData: prices for all coins, a favorites list of at most 10
 * coins, DeFi LP data and a loaded flag. refreshAll, which the auto refresh also calls, launches
 * the price and DeFi loads in viewModelScope. A non-null price result is marked with the
 * favorites, re-sorted when a sort is chosen, posted, and then its fresh prices are copied into
 * the favorites list. Favorites are saved in FavoriteStorage under the dex value.
 */
package app.swap.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.common.base.ui.list.AutoRefreshViewModule
import com.common.util.ListUtils
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.DefiLpForm
import app.defi.SwapRepository
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import util.FavoriteStorage

class SwapDetailViewModel : ViewModel() {
    /**
     * 0 keeps the repository order, 1 sorts by 24-hour change from highest to lowest, and 2 sorts
     * from lowest to highest.
     */
    var sortMode = 0
        private set
    var dex: String? = null
    /**
     * The repository reads dex once, on first use, so dex must be set before the first
     * refresh. Later changes are ignored.
     */
    val repository by lazy {
        SwapRepository(dex ?: "")
    }
    val autoRefresh = AutoRefreshViewModule(10000) {
        refreshAll()
    }
    private val coinPricesMutable = MutableLiveData<List<CoinPriceInfo>>()
    val coinPrices: LiveData<List<CoinPriceInfo>> = coinPricesMutable
    /**
     * The favorites list. The same MutableList is changed in place by addCoin and removeCoin and
     * then posted again.
     */
    private val coinPriceList = MutableLiveData<MutableList<CoinPriceInfo>>()
    val coinPricesLive: LiveData<MutableList<CoinPriceInfo>> = coinPriceList
    private val defiLpMutable = MutableLiveData<Pair<List<String>, List<Map<String, DefiLpForm>>>>()
    val defiLpLive: LiveData<Pair<List<String>, List<Map<String, DefiLpForm>>>> = defiLpMutable
    private val loadedMutable = MutableLiveData<Boolean>()
    val loadedLive: LiveData<Boolean> = loadedMutable
    private fun loadDefiCoins() {
        viewModelScope.launch {
            // A null result leaves the earlier data and the loaded flag as they were.
            repository.getDefiCoinData()?.let {
                defiLpMutable.value = it
                loadedMutable.value = true
            }
        }
    }

    private fun loadSwapPrices() {
        viewModelScope.launch {
            repository.getSwapPrice()?.let {
                // Marking happens before posting, so observers see isSelect already set.
                markSelected(it)
                coinPricesMutable.value = it
                // A refresh keeps the order the user chose.
                if (sortMode != 0) sortPrices()
                loadedMutable.value = true
                if (it.isNotEmpty()) mergePrices()
            }
        }
    }

    private fun saveFavorites() {
        val context = GlobalContext.get().get<Context>()
        coinPriceList.value?.let {
            FavoriteStorage.save(context, dex ?: "", it.map { info -> info.symbol })
        }
    }

    private fun markSelected(list: List<CoinPriceInfo>) {
        val context = GlobalContext.get().get<Context>()
        val stored = FavoriteStorage.load(context, dex ?: "")
        // The in-memory favorites take priority. Stored symbols are used only until the favorites
        // list exists.
        val selected = coinPriceList.value?.map { it.symbol }?.toSet() ?: stored?.toSet()
        list.forEach {
            it.isSelect = selected?.contains(it.symbol) ?: false
        }
    }

    // Copies the latest prices of the selected coins into the favorites list
    private fun mergePrices() {
        val context = GlobalContext.get().get<Context>()
        // Only coins marked as selected are used, keyed by symbol.
        val priceMap = coinPricesMutable.value?.filter { it.isSelect }?.associateBy { it.symbol }
        val current = coinPriceList.value
        // When the list exists, prices are updated on the existing records. A copy is then posted,
        // so observers get a new list object.
        if (current != null) {
            current.forEach {
                priceMap?.get(it.symbol)?.let { info ->
                    it.price = info.price
                    it.before24HourRatio = info.before24HourRatio
                }
            }
            coinPriceList.value = current.toMutableList()
        } else {
            // On the first merge, the list is built in stored-symbol order. Symbols absent from
            // the current prices are dropped. For example, stored [ETH, XYZ] with prices only for
            // ETH gives [ETH].
            val stored = FavoriteStorage.load(context, dex ?: "")
            coinPriceList.value = stored?.mapNotNull { priceMap?.get(it) }?.toMutableList()
        }
    }

    fun toggleSortOrder() {
        // The modes go from 0 to 1, from 1 to 2, and from 2 to 1, so the first toggle sorts
        // highest first.
        sortMode = if (sortMode == 1) 2 else 1
        sortPrices()
    }

    private fun sortPrices() {
        // The sort runs on a copy in ascending order. For example, changes [2, -1, 5] become [-1,
        // 2, 5] in mode 2 and [5, 2, -1] in mode 1.
        val sorted = ListUtils.copyArrayList(coinPricesMutable.value).sortedBy { it.before24HourRatio }
        coinPricesMutable.value = if (sortMode == 1) sorted.reversed() else sorted
    }

    fun refreshAll() {
        loadSwapPrices()
        loadDefiCoins()
    }

    fun addCoin(coinPriceInfo: CoinPriceInfo): Boolean {
        val list = coinPriceList.value
        // Adding stops at 10 favorites and returns false. A missing list counts as empty.
        if (list?.size == 10) return false

        // New favorites go to the front, and the list is saved on every successful add.
        coinPriceList.value = list?.apply { add(0, coinPriceInfo) }
            ?: mutableListOf(coinPriceInfo)
        saveFavorites()
        return true
    }

    fun removeCoin(coinPriceInfo: CoinPriceInfo) {
        // Removal matches by symbol, as a refresh gives the same coin as a new record. With no list
        // yet, nothing changes, but storage is still written.
        coinPriceList.value = coinPriceList.value?.apply { removeAll { it.symbol == coinPriceInfo.symbol } }
        saveFavorites()
    }

    /**
     * The auto refresh is told before the model finishes clearing.
     */
    override fun onCleared() {
        autoRefresh.onCleared()
        super.onCleared()
    }

    companion object
}
