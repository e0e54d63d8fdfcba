package app.news

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.defi.NewsRepository
import com.common.base.ui.list.AbstractBaseListViewModel
import com.common.base.ui.list.AutoRefreshViewModule
import com.common.ui.helper.LoadStatus
import com.valmenix.apy.member.NewsInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow

/**
 * Keeps a paged news list through the base list view model, and polls separately for a count of
 * new items, which a merge step can later put at the top of the shown list.
 */
class NewsViewModel : AbstractBaseListViewModel<NewsInfo>() {

    private val repository = NewsRepository()
    private val updateCountSource = MutableLiveData<Int>()
    val updateCount: LiveData<Int> = updateCountSource
    /**
     * Blocks overlapping checks; it is cleared only after the flow emits, which happens even when
     * the repository throws, because the catch turns the exception into 0.
     */
    private var isCheckingUpdate = false

    val autoRefresh = AutoRefreshViewModule {
        checkUpdateCount()
    }

    private fun checkUpdateCount() {
        if (isCheckingUpdate) return
        isCheckingUpdate = true
        viewModelScope.launch {
            flow {
                val result = try {
                    repository.checkAndGetNews()
                } catch (e: Throwable) {
                    0
                }
                emit(result)
            }.collect { value ->
                if (value != 0) {
                    updateCountSource.value = value
                }
                isCheckingUpdate = false
            }
        }
    }

    override fun getData(isRefresh: Boolean) {
        if (isLoading) return
        isLoading = true
        if (isRefresh) updateCountSource.value = 0
        viewModelScope.launch {
            flow {
                val data = try {
                    repository.getNews(isRefresh)
                } catch (e: Throwable) {
                    e.printStackTrace()
                   null
                }
                emit(data)
            }.collect {
                // A failed fetch reports ERROR. An empty list, like any short one, is the last page.
                if (it == null) {
                    updateData(isRefresh, Pair(LoadStatus.ERROR, null))
                } else {
                    val loadStatus = when {
                        // Fewer than 10 items always marks the end, even on refresh. For example,
                        // 7 items give LOAD_END; exactly 10 give REFRESH on a refresh and
                        // LOAD_MORE otherwise.
                        it.size < 10 -> LoadStatus.LOAD_END
                        isRefresh -> LoadStatus.REFRESH
                        else -> LoadStatus.LOAD_MORE
                    }
                    if (loadStatus == LoadStatus.REFRESH) {
                        isExitNextPage = true  // 是否有加载下一页
                        Log.e("TAG", "tree 有加载下一页")
                    }
                    updateData(isRefresh, Pair(loadStatus, it.toMutableList()))
                }
                // Reset after every emission, including failures, so the next getData call is not
                // blocked.
                isLoading = false
            }
        }
    }

    fun mergeNewsData(task: () -> Unit) {
        viewModelScope.launch {
            // Runs on the IO dispatcher and changes the list held in listData in place before
            // setData publishes it.
            val mergedData = withContext(Dispatchers.IO) {
                val lastNewsData = repository.getNewsList()
                val currentData = listData.value?.second as MutableList?
                if (currentData != null) {
                    Log.i("TAG", "tree lastNewsData：${lastNewsData.size}")
                    val data = arrayListOf<NewsInfo>()
                    lastNewsData.forEach {
                        Log.i("TAG", "tree 是否存在：${containsNews(it, currentData)}")
                        // Skips stored items whose id is already shown. Stored ids 5, 6, 7 against
                        // shown ids 6, 7, 8 add only 5, inserted at index 0.
                        if (!containsNews(it, currentData)) {
                            data.add(it)
                        }
                    }
                    Log.e("TAG", "tree 可以添加的：${data.size}")
                    currentData.addAll(0, data)
                }

                //清空新闻数据
                repository.clearNews()

                return@withContext currentData
            }

            val currentData = listData.value
            // The callback runs only when listData holds a value at this point.
            if (currentData != null) {
                setData(Pair(currentData.first, mergedData))
                task()
            }
        }
    }

    /**
     * A linear scan by id, so the merge compares each stored item against every shown item.
     */
    private fun containsNews(newsCon: NewsInfo, data: List<NewsInfo>): Boolean {
        return data.any {
            newsCon.id == it.id
        }
    }
}
