/*
 * Schedules one delayed refreshData call on the HandlerThread taken from Koin, so refreshData runs
 * off the main thread; onStart arms it, onStop cancels it, and onCleared cancels it and blocks any
 * later arming. The task never reschedules itself.
 */
package com.common.base.ui.list

import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.ViewModel
import org.koin.core.context.GlobalContext

/*
* 用于处理自动刷新封装
* */
abstract class AbstractBaseAutoRefreshViewModel : ViewModel() {

    companion object {
        const val DELAY_TIME = 10 * 1000L
    }

    val handlerThread = GlobalContext.get().get<HandlerThread>()

    private var isDestroy = false

    var isStop = true
        private set

    var threadHand = Handler(handlerThread.looper)

    abstract fun refreshData(refresh: Boolean = true)

    override fun onCleared() {
        onStop()
        isDestroy = true
        super.onCleared()
    }

    fun onStart(delayTime: Long = DELAY_TIME) {
        if (!isDestroy) {
            // Removing first keeps at most one pending task; isStop still becomes false after
            // destroy.
            threadHand.removeCallbacks(mAutoTask)
            threadHand.postDelayed(mAutoTask, delayTime)
        }
        isStop = false
    }

    fun onStop() {
        threadHand.removeCallbacks(mAutoTask)
        isStop = true
    }

    private val mAutoTask = Runnable {
        refreshData()
    }

}
