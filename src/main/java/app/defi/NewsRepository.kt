/*
 * Holds two time cursors into a news feed. fetchPosition pages backwards to older items through
 * getNews. newestEventTime polls for newer items through checkAndGetNews. A getNews(true) call
 * that returns items must come first, because checkAndGetNews returns 0 while newestEventTime is
 * empty. Only checkAndGetNews adds items to newsList; getNews hands its page to the caller.
 */
package app.defi

import network.api.DefiInfoApi
import com.valmenix.apy.member.NewsInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class NewsRepository {

    private val newsApi: DefiInfoApi

    private val newsList = ArrayList<NewsInfo>()
    private var newestEventTime = ""
    private var fetchPosition = "" //eventtime of one news

    /**
     * Returns the live backing list, so later checkAndGetNews or clearNews calls change what the
     * caller holds.
     */
    fun getNewsList(): List<NewsInfo> {
        return newsList
    }

    init {
        newsApi = GlobalContext.get().get(named("news_api"))
    }

    private fun currentTimestamp(): String {
        val date = Date()
        // Produces a year-to-second string in the device's default time zone.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        return dateFormat.format(date)
    }

    /**
     * Returns how many items the request returned, even when they were not added.
     */
    suspend fun checkAndGetNews(): Int {
        if (newestEventTime.isNullOrEmpty()) {
            return 0
        }
        return withContext(Dispatchers.IO) {
            val params = mapOf("position" to newestEventTime)
            val newsParent = newsApi.getNewNews(params)
            val list = newsParent.data?.results?.toMutableList()
            if (!list.isNullOrEmpty()) {
                // After reversing, list[0] is the API's last item. For example, [a, b, c] becomes
                // [c, b, a] and newestEventTime becomes c's eventtime.
                list.reverse()
                // A batch is skipped only when every item in it is already in newsList.
                if (!newsList.containsAll(list)) {
                    newsList.addAll(list)
                    newestEventTime = list[0].eventtime
                }
            }
            list?.size ?: 0
        }
    }

    fun clearNews() {
        newsList.clear()
    }

    /**
     * A refresh restarts paging from the current time. Otherwise paging continues from the last
     * page's oldest item, or from now on the first call.
     */
    suspend fun getNews(isRefresh: Boolean): List<NewsInfo>? {
        if (isRefresh) {
            fetchPosition = currentTimestamp()
        } else {
            if (fetchPosition.isNullOrEmpty()) {
                fetchPosition = currentTimestamp()
            }
        }
        val params = mapOf("position" to fetchPosition)
        return withContext(Dispatchers.IO) {
            val parent = newsApi.getOldNews(params)
            val list = parent.data?.results
            if (!list.isNullOrEmpty()) {
                //update newestEventTime after refresh
                if (isRefresh) {
                    newestEventTime = list[0].eventtime
                }

                // set fetch position when fetch news
                fetchPosition = list[list.size - 1].eventtime
            }
            // A null or empty page leaves both cursors unchanged.
            list
        }
    }
}
