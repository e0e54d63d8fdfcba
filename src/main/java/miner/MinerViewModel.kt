/*
 * Builds the provider list that the UI observes through data: one type 1 entry, one type 2 entry
 * per NormalConfig.INDEX_MINER item and, when prices exist, one type 3 entry with them. queryData
 * fetches coin prices once per call and posts the rebuilt list, and both the refresher callback
 * and postProviders call it. onStart and onStop drive the refresher, and onStop also cancels the
 * running query.
 */
package miner

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.common.base.ui.list.AutoRefreshViewModule
import com.common.util.ListUtils
import com.valmenix.apy.member.CoinPriceInfo
import com.valmenix.apy.member.ProviderMultiInfo
import com.valmenix.apy.ui.config.NormalConfig
import reporting.ErrorReporter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.defi.CoinPriceRepository

class MinerViewModel:ViewModel() {
    /**
     * Set inside the flow just before emit and read in collect for that same value, so it matches
     * the query whose list is being posted.
     */
    private var retry=false
    private var lastCoinPrices:List<CoinPriceInfo>?=null

    private val refresher=AutoRefreshViewModule(15 * 1000L){
        queryData()
    }
    private val mutableData= MutableLiveData<List<ProviderMultiInfo>>()
    val data:LiveData<List<ProviderMultiInfo>> = mutableData

    /**
     * Holds only the most recently launched query, so an earlier one still running when queryData
     * is called again can no longer be cancelled by cancelQuery.
     */
    private var queryJob:Job?=null
    private fun cancelQuery(){
        queryJob.runCatching { queryJob?.cancel() }
    }

    private fun buildProviderList():MutableList<ProviderMultiInfo> {
        val result= mutableListOf<ProviderMultiInfo>()
        result.add(ProviderMultiInfo(1, ""))
        NormalConfig.INDEX_MINER.forEach {
            result.add(ProviderMultiInfo(2, it))
        }
        return result
    }
    private val repository=CoinPriceRepository()
    private fun queryData(){
        queryJob=viewModelScope.launch{
            flow<List<CoinPriceInfo>?>{
                 runCatching {
                     repository.queryMainCoinPrice().also {
                         lastCoinPrices=it
                     }
                 }.onFailure {
                     ErrorReporter.report(it)
                     it.printStackTrace()
                 }.getOrNull().apply {
                     // a failed query refreshes at the short interval, the next good one ends it
                     retry=this==null
                     emit(this)
                 }
            }.map{
                // With three INDEX_MINER items and a non-empty price list the result has five
                // entries, while null or empty prices give four.
                buildProviderList().also { result->
                    if(!it.isNullOrEmpty()){
                        result.add(ProviderMultiInfo(3, it))
                    }
                }
            }.collect{
                mutableData.postValue(it)
                if(retry){
                    // After a failure, the collect restarts the refresher with a 2 s delay
                    // instead of the 20 s default.
                    onStart(delayMil = 2000)
                }
            }
        }
    }

    fun postProviders(){
        buildProviderList().also { result ->
            lastCoinPrices?.let {
                // lastCoinPrices is only set after a successful query, so before that the list
                // posted here has no type 3 entry.
                result.add(ProviderMultiInfo(3, ListUtils.copyArrayList(it)))
                Log.e("TAG","tree 有数据")
            }
            mutableData.postValue(result)
            queryData()
        }
    }
    override fun onCleared() {
        super.onCleared()
        refresher.onCleared()
    }
    fun onStart(delayMil:Long=20000){
        refresher.onStart(delayMil)
    }

    fun onStop(){
        cancelQuery()
        refresher.onStop()
    }
}
