/*
 * Holds the rows for a k-line detail list and keeps them current by polling every 15000 ms through
 * autoRefresh. The first successful fetch builds the rows from scratch. Each later successful
 * fetch updates the StatusData of the existing rows in place through doDiff and marks them with
 * isChange. A failed fetch calls autoRefresh.onStart with 2000L.
 */
package app.chart.kline

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.defi.KLineRepository
import com.common.base.ui.list.AutoRefreshViewModule
import com.common.ext.toUppercase
import com.valmenix.apy.R
import com.valmenix.apy.member.KLineDetailData
import com.valmenix.apy.member.ProviderMultiInfo
import com.valmenix.apy.member.StatusData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

class KLineDetailViewModel : ViewModel() {
    /**
     * 获取的代币的名字
     */
    var symbol: String? = null

    /**
     * 获取的代币的 合约地址
     */
    var platform: String? = null

    /**
     * 列表显示数据
     */
    private val multiItems = MutableLiveData<List<ProviderMultiInfo>>()
    val items: LiveData<List<ProviderMultiInfo>> = multiItems

    /**
     * 列表已有数据时刷新完成
     */
    private val loadedState = MutableLiveData<Boolean>()
    val loaded: LiveData<Boolean> = loadedState

    /**
     * 自动 轮询
     */
    val autoRefresh = AutoRefreshViewModule(15000L) { getData() }

    /**
     * 抓取数据的仓库
     */
    private val repository = lazy { KLineRepository(symbol ?: "", platform ?: "") }
    /**
     * Holds the most recently launched fetch; each getData call replaces it.
     */
    private var loadJob: Job? = null
    /**
     * Finds the first row whose type matches and mutates its StatusData. Nothing happens if the
     * item is null, the list is unset, no row has that type, or the row's data is not a
     * StatusData.
     */
    private fun doDiff(item: Any?, type: Int) {
        if (item == null || multiItems.value == null) return
        val oldItem =
            multiItems.value!!.firstOrNull { it.type == type } ?: return
        val oldData = oldItem.data

        if (oldData is StatusData<*>) {
            oldData.update(item)
            oldData.isChange = true
        }
    }

    /**
     * Rows come out in the order 2, 1, 3, 1, 4, 1, 5, giving seven rows. Each data type appears
     * once, so doDiff's firstOrNull lookup for types 2 to 5 always finds the intended row.
     */
    private fun updateItems(data: KLineDetailData): List<ProviderMultiInfo> {
        // 类型 1 为标题，2~5 为各数据项
        val itemList = ArrayList<ProviderMultiInfo>()
        itemList.add(ProviderMultiInfo(2, StatusData(data.coinInfo)))
        itemList.add(getTypeTitle(R.string.chartDetailBigTitle1))
        itemList.add(ProviderMultiInfo(3, StatusData(data.dayLineData)))
        itemList.add(getTypeTitle(R.string.chartDetailBigTitle2))
        itemList.add(ProviderMultiInfo(4, StatusData(data.weekLineData)))
        itemList.add(getTypeTitle(R.string.chartDetailBigTitle3))
        itemList.add(ProviderMultiInfo(5, StatusData(data.yearLineData)))
        return itemList
    }

    /**
     * Fills the string resource's placeholder with the upper-cased symbol, or with an empty string
     * when symbol is null. The Context is resolved from the global Koin container.
     */
    private fun getTypeTitle(title: Int): ProviderMultiInfo {
        val context: Context = GlobalContext.get().get()
        val str = symbol?.toUppercase() ?: ""
        return ProviderMultiInfo(1, context.getString(title,str))
    }

    fun getData() {
        loadJob = viewModelScope.launch {
            // repository is lazy, so symbol and platform are read once, on the first fetch.
            // Changing them later has no effect.
            val response = repository.value.getData()
            // Later loads mutate existing rows, so loaded = true is the only signal observers get.
            // An incomplete first load gives no rows, and the next load tries again; an incomplete
            // later load leaves the rows as they are.
            if (multiItems.value == null || multiItems.value!!.isEmpty()) {
                multiItems.value = if (response.isSuccess()) updateItems(response) else emptyList()
            } else if (response.isSuccess()) {
                doDiff(response.coinInfo, 2)

                doDiff(response.dayLineData, 3)
                doDiff(response.weekLineData, 4)
                doDiff(response.yearLineData, 5)
                loadedState.value = true
            }
            // This check is separate from the branches above, so it also runs on a failed first
            // load that left an empty list.
            if (!response.isSuccess()) {
                Log.e("TAG","tree 加载失败")
                autoRefresh.onStart(2000L)
            }
        }
    }


}
