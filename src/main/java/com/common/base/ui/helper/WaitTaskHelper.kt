/*
 * Pairs a task started now with a later notification that answers it. invoke stores the waiting
 * callback under a fresh random requestId, registers one shared observer for the action unless
 * isExit reports it, and then passes the id to runTask. When the subject delivers ACTION carrying
 * that id, or an array of the id and a result, the stored callback runs with that result and the
 * entry is removed.
 */
package com.common.base.ui.helper

import com.common.observer.ActivitySubjectImpl
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * 等待任务
 */
object WaitTaskHelper {
    /**
     * A single observer instance serves every action and is created on the first registration.
     */
    private val callBack by lazy { CallBackListens(this) }
    private val map = HashMap<String, Request>()
    /**
     * An unknown key runs nothing, and the key is removed either way.
     */
    private fun callBack(key: String, params: Any?) {
        map[key]?.apply {
            block.invoke(params)
        }
        // Removed once answered, so each requestId fires at most once.
        map.remove(key)
    }

    private fun register(action: String) {
        if (!ActivitySubjectImpl.getInstance().isExit(action)) {
            ActivitySubjectImpl.getInstance().registerObserver(callBack, action)
        }
    }

    /**
     * 在需要监听通知的地方 调用此方法，生成requestId生成
     */
    fun invoke(
        runTask: (String) -> Unit,
        waitTask: (Any?) -> Unit, action: String = ACTION
    ) {
        val requestId = UUID.randomUUID().toString()
        val request = Request(requestId, waitTask)
        map[requestId] = request
        // Registering before runTask lets a notification sent from inside runTask already reach
        // the observer.
        register(action)
        runTask.invoke(requestId)
    }

    /**
     * 支持携带回掉参数
     */
    private data class Request(
        val requestId: String,
        val block: (Any?) -> Unit  //回调任务
    )

    const val ACTION = "com.common.ui.wait.task"

    //接收任务通知的具体实现
    internal class CallBackListens(helper: WaitTaskHelper) :
        ActivitySubjectImpl.Observer {

        val weakReference: WeakReference<WaitTaskHelper>

        init {
            weakReference = WeakReference(helper)
        }

        override fun onNext(params: Any?, action: String) {
            // Only ACTION notifications are dispatched, so callbacks are answered only through
            // that action string.
            if (action == ACTION) {
                params?.let { it ->
                    when (it) {
                        is String -> {
                            WaitTaskHelper.callBack(it, null)
                        }
                        is Array<*> -> {
                            // An array must hold exactly two elements, the id first and the result
                            // second; other sizes are ignored, and a non-String first element
                            // throws ClassCastException.
                            if (it.size == 2) {
                                WaitTaskHelper.callBack(it[0] as String, it[1])
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
}
