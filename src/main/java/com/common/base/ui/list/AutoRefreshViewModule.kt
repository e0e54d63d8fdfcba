/*
 * Runs a caller-supplied callback repeatedly on the HandlerThread taken from Koin. After each run
 * the task calls onStart again and posts itself with the constructor delay, which is 20 seconds by
 * default. onStop cancels the pending run, and onCleared also blocks further posting, which ends
 * the loop.
 */
package com.common.base.ui.list

import android.os.Handler
import android.os.HandlerThread
import org.koin.core.context.GlobalContext

/*
* 用于处理自动刷新封装
* */
class AutoRefreshViewModule(
    private val delayTime: Long = DELAY_TIME,
    refreshListens: () -> Unit
) {

    companion object {
        const val DELAY_TIME = 20 * 1000L
    }

    private val handlerThread = GlobalContext.get().get<HandlerThread>()

    private var isDestroy = false

    var isStop = true
        private set

    private var threadHand = Handler(handlerThread.looper)


    fun onCleared() {
        onStop()
        isDestroy = true
    }

    fun onStart(delayTime: Long = this.delayTime) {
        if (!isDestroy) {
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
        refreshListens.invoke()
        onStart()
    }
}
