/*
 * Builds the sectioned list a chain's detail form shows and keeps it up to date. loadData fetches
 * a map from formRepo, turns it into title rows and StatusData-wrapped sections in a fixed order,
 * and publishes them with a load status on loadStateLive. After that, the published list is
 * patched in place rather than rebuilt: gas prices from gasRepo replace the gas section's data,
 * and a price refresh that reports a change flags every StatusData item and fires
 * refreshSignalLive. autoRefresh calls loadData again, and onStop, startAutoRefresh and onCleared
 * pause, resume and end that cycle along with the running load.
 */
package app.table

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.defi.GasPriceRepository
import app.defi.MinerFormRepository
import com.common.base.ui.list.AutoRefreshViewModule
import com.common.ext.toLowerCase
import com.common.ui.helper.LoadStatus
import com.valmenix.apy.R
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.ProviderItemHelper
import com.valmenix.apy.member.ProviderMultiInfo
import com.valmenix.apy.member.StatusData
import com.valmenix.apy.ui.module.index.detail.form.DetailFormAdapter.Companion.FORM_TYPE_GAS_PRICE
import com.valmenix.apy.ui.module.index.detail.form.DetailFormAdapter.Companion.FORM_TYPE_MAIN_COIN
import com.valmenix.apy.ui.module.index.detail.form.DetailFormAdapter.Companion.FORM_TYPE_MULTI_PEG
import com.valmenix.apy.ui.module.index.detail.form.DetailFormAdapter.Companion.FORM_TYPE_SINGLE_PEG
import com.valmenix.apy.ui.module.index.detail.form.DetailFormAdapter.Companion.FORM_TYPE_STABLE
import com.valmenix.apy.ui.module.index.detail.form.DetailFormAdapter.Companion.FORM_TYPE_TITLE
import com.valmenix.apy.ui.module.index.detail.form.DetailFormAdapter.Companion.FORM_TYPE_WARNING
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class DetailFormViewModel : ViewModel() {
    /**
     * Becomes true after the first failed fetch and stays true, since the map step only assigns it
     * while it is false; a later successful load does not reset it.
     */
    var needsRefresh: Boolean = false
    private var dataJob: Job? = null
    /**
     * The repositories get it lowercased, while every title row gets it unchanged.
     */
    var chain: String = ""

    /**
     * Both repositories read chain on first use, so set it before loadData or coinPrices.
     * Changing it later has no effect.
     */
    private val formRepo by lazy {
        MinerFormRepository(chain.toLowerCase())
    }

    private val gasRepo by lazy {
        GasPriceRepository(chain.toLowerCase())
    }

    /**
     * The list in this pair is the one updateStatusData and markStatusChanged change in place,
     * without posting a new value.
     */
    private val _loadState = MutableLiveData<Pair<LoadStatus, List<ProviderMultiInfo>>>()
    val loadStateLive: LiveData<Pair<LoadStatus, List<ProviderMultiInfo>>> = _loadState

    /**
     * Only ever set to true; LiveData still notifies observers on each set, so every price change
     * reaches them.
     */
    private val _refreshSignal = MutableLiveData<Boolean>()
    val refreshSignalLive: LiveData<Boolean> = _refreshSignal

    /**
     * Each tick calls loadData, which starts a gas refresh even while a load is still running.
     */
    private val autoRefresh = AutoRefreshViewModule(15000) {
        loadData()
    }

    /**
     * Read from formRepo on every access, with no caching here.
     */
    val coinPrices: Map<String, CoinPriceInfo>
        get() = formRepo.getCoinPriceMap()

    /**
     * The list is left alone unless a gas value came back and a list has already been published.
     */
    private fun refreshGas() {
        viewModelScope.launch {
            val gasInfo = gasRepo.getGasGwei()
            if (gasInfo != null) {
                updateStatusData()
            }
        }
    }

    private fun refreshPrice() {
        viewModelScope.launch {
            runCatching {
                // A false result leaves the items untouched, and any exception is printed and
                // dropped.
                val update = formRepo.refreshPrice()
                if (update) {
                    markStatusChanged()
                }
            }.onFailure { it.printStackTrace() }
        }
    }

    /**
     * Every gas-price item ends up holding the contents of gasRepo.fuelOptions: a fresh mutable
     * copy when its old data was a list made only of Pairs, otherwise fuelOptions itself.
     */
    private fun updateStatusData() {
        val list = _loadState.value?.second ?: return
        list.forEach {
            val data = it.data
            if (it.type == FORM_TYPE_GAS_PRICE && data is StatusData<*> && data.data is List<*>) {
                val all = data.data as List<*>
                val inList = all.filterIsInstance<Pair<*, *>>()
                    .takeIf { pairs -> pairs.size == all.size }
                val updated = inList?.toMutableList()?.also { list ->
                    list.clear()
                    list.addAll(gasRepo.fuelOptions)
                }
                @Suppress("UNCHECKED_CAST")
                val target = data as StatusData<Any?>
                target.update(updated ?: gasRepo.fuelOptions)
            }
        }
    }

    /**
     * Sets isChange on every StatusData item in the published list, then fires refreshSignalLive.
     */
    private fun markStatusChanged() {
        _loadState.value?.second?.forEach {
            val data = it.data
            if (data is StatusData<*>) {
                data.isChange = true
            }
        }
        _refreshSignal.value = true
    }

    fun loadData() {
        refreshGas()
        // Kept so that onStop and onCleared can cancel the load; while one is out, no other starts.
        if (dataJob?.isActive == true) return
        // The flow emits once, so exactly one map, or null, passes through map and collect.
        dataJob = viewModelScope.launch {
            flow<Map<String, Any>?> {
                // 请求失败时发出 null，下游仍会收到结果
                emit(runCatching {
                    formRepo.getFormData()
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull())
            }.map {
                if (!needsRefresh) {
                    needsRefresh = it == null
                }
                val list = ArrayList<ProviderMultiInfo>()
                // This title, the main coin title and the single token title are added even when
                // the fetch failed, so a failed first load still yields a list made only of
                // titles.
                list.add(ProviderItemHelper.createTitle(FORM_TYPE_TITLE, R.string.coin_supply, chain))
                it?.get("Interest")?.also { s ->
                    list.add(
                        ProviderMultiInfo(
                            type = 3,
                            data = StatusData(s)
                        )
                    )
                }
                list.add(ProviderItemHelper.createTitle(FORM_TYPE_TITLE, R.string.main_coin, chain))
                it?.get("main_coin")?.also { s ->
                    list.add(
                        ProviderMultiInfo(
                            type = FORM_TYPE_MAIN_COIN,
                            data = StatusData(s)
                        )
                    )
                }
                // The gas title and item depend only on the chain flag and not on the fetched map,
                // so they appear after a failed fetch too.
                if (gasRepo.getChainFlags().first) {
                    list.add(
                        ProviderItemHelper.createTitle(
                            FORM_TYPE_TITLE,
                            R.string.FuelPriceTitle,
                            chain
                        )
                    )
                    list.add(
                        ProviderMultiInfo(
                            type = FORM_TYPE_GAS_PRICE,
                            data = StatusData(gasRepo.fuelOptions)
                        )
                    )
                }
                it?.get("waring_news")?.also { s ->
                    list.add(
                        ProviderMultiInfo(
                            type = FORM_TYPE_WARNING,
                            data = StatusData(s)
                        )
                    )
                }

                // This title is always added, unlike the stable_farm and multi_farm titles below,
                // which appear only together with their data.
                list.add(
                    ProviderItemHelper.createTitle(
                        FORM_TYPE_TITLE,
                        R.string.single_token,
                        chain
                    )
                )
//                single_farm
                it?.get("single_farm")?.also { s ->
                    list.add(
                        ProviderMultiInfo(
                            type = FORM_TYPE_SINGLE_PEG,
                            data = StatusData(s)
                        )
                    )
                }
//                stable_farm
                it?.get("stable_farm")?.also { s ->
                    list.add(
                        ProviderItemHelper.createTitle(
                            FORM_TYPE_TITLE,
                            R.string.stable_coin,
                            chain
                        )
                    )
                    list.add(
                        ProviderMultiInfo(
                            type = FORM_TYPE_STABLE,
                            data = StatusData(s)
                        )
                    )
                }
//                multi_farm
                it?.get("multi_farm")?.also { s ->
                    list.add(
                        ProviderItemHelper.createTitle(
                            FORM_TYPE_TITLE,
                            R.string.defi_lp_farms,
                            chain
                        )
                    )
                    list.add(
                        ProviderMultiInfo(
                            type = FORM_TYPE_MULTI_PEG,
                            data = StatusData(s)
                        )
                    )
                }
                (it != null) to list
            }.collect {
                val states = if (it.first) LoadStatus.REFRESH else LoadStatus.ERROR
                val list = it.second
                // Once a non-empty list has been published, a failed load keeps that list and its
                // status, and only a success replaces them. For example, success then failure
                // keeps the old list with REFRESH, while a failure on the first load publishes
                // ERROR with the titles-only list.
                _loadState.value?.takeIf {
                    it.second?.takeIf { list -> list.isNotEmpty() } != null
                }?.apply {
                    if (it.first) {
                        _loadState.value = states to list
                    }
                } ?: _loadState.setValue(states to list)

                // Any failed fetch has already set needsRefresh to true, so every failure reaches
                // this call, including failures whose result was not published.
                if (states == LoadStatus.ERROR && needsRefresh) {
                    autoRefresh.onStart(2000)
                }
                // Runs after every load, whether it failed or not.
                refreshPrice()
            }
        }
    }

    override fun onCleared() {
        autoRefresh.onCleared()
        dataJob?.cancel()
        super.onCleared()
    }

    /**
     * Cancelling dataJob makes isActive false, so the next loadData starts a fresh load instead of
     * returning early.
     */
    fun onStop() {
        dataJob?.cancel()
        autoRefresh.onStop()
    }

    fun startAutoRefresh() {
        autoRefresh.onStart()
    }

}
