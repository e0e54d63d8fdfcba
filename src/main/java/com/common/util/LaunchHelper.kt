/*
 * Runs a blocking task on the IO dispatcher and hands its result back, either by suspending the
 * caller or by calling back on the main thread. The callback overloads of launch differ only in
 * the scope that owns the coroutine. Each one wraps the task in runCatching and then switches to
 * Main for the success or error callback. asyncGet instead turns the callback from asyncGetImpl
 * into a suspend result and ties its wait to the given lifecycle.
 */
package com.common.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * 协程相关的一些封装
 */
object LaunchHelper {

    /**
     * 异步获取值
     * @param lifecycle 生命周期被取消后，该回调不会执行，等待的调用方被取消
     * @param task 在IO线程执行；出现异常时返回 null
     */
    @JvmStatic
    suspend fun <T> asyncGet(lifecycle: Lifecycle, task: () -> T): T? {
        // The caller gets the task's value. It gets null when the task threw, so a task that
        // returns null cannot be told apart from one that failed.
        return suspendCancellableCoroutine { cancellableContinuation ->
            // The lifecycle's end cancels the wait: a task whose scope is already cancelled never
            // starts, so nothing else would resume the caller.
            val lifecycleEnd = lifecycle.coroutineScope.coroutineContext.job.invokeOnCompletion {
                cancellableContinuation.cancel(it)
            }
            // The callback runs on an IO thread. It first removes the lifecycle handler, so that
            // ending the lifecycle later cannot cancel a wait that has already finished, and it
            // skips the resume once the caller has been cancelled.
            asyncGetImpl(lifecycle, task) {
                lifecycleEnd.dispose()
                if (!cancellableContinuation.isCancelled) {
                    cancellableContinuation.resume(it)
                }
            }
            // If the caller itself is cancelled, the handler on the lifecycle's job is removed, so
            // it does not stay registered until the lifecycle ends.
            cancellableContinuation.invokeOnCancellation {
                lifecycleEnd.dispose()
            }
        }
    }

    /**
     * The Deferred is never awaited, and runCatching keeps an exception in the task from failing
     * the lifecycle scope.
     */
    private fun <T> asyncGetImpl(
        lifecycle: Lifecycle,
        task: () -> T,
        callBack: (T?) -> Unit
    ) {
        lifecycle.coroutineScope.async(Dispatchers.IO) {
            val result = runCatching {
                task.invoke()
            }
            callBack.invoke(result.getOrNull())
        }
    }

    /**
     * 在IO线程执行 ioThreadBlock，完成后
     * 在主线程 回调mainThread；如果在IO线程执行过程出现异常，则在主线程中回调error；
     */
    @JvmStatic
    fun <T> launch(
        ioThreadBlock: () -> T, mainThread: (T) -> Unit,
        error: ((Throwable) -> Unit)?
    ): Job {
        // GlobalScope is not tied to any lifecycle, so the returned Job is the only way to cancel
        // this work. This is the only overload that returns it.
        return GlobalScope.launch(Dispatchers.IO) {
            val runCatching: Result<T> = runCatching {
                ioThreadBlock.invoke()
            }
            runCatching.onSuccess {
                withContext(Dispatchers.Main) {
                    mainThread.invoke(it)
                }
            }
            // Exactly one branch runs. For example, if the block throws an IOException, onSuccess
            // is skipped and error receives the exception on Main. If error is null, the exception
            // is dropped.
            runCatching.exceptionOrNull()?.let {
                withContext(Dispatchers.Main) {
                    error?.invoke(it)
                }
            }
        }
    }

    /**
     * 在IO线程执行 ioThreadBlock，完成后
     * 在主线程 回调mainThread；如果在IO线程执行过程出现异常，则在主线程中回调error；
     * @param lifecycleOwner 当生命周期结束，自动取消协程
     */
    @JvmStatic
    fun <T> launch(
        lifecycleOwner: LifecycleOwner,
        ioThreadBlock: () -> T, mainThread: (T) -> Unit,
        error: ((Throwable) -> Unit)?
    ) {
        // The coroutine is cancelled when the owner is destroyed. A cancelled scope can then skip
        // the Main callback at withContext.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val runCatching: Result<T> = runCatching {
                ioThreadBlock.invoke()
            }
            runCatching.onSuccess {
                withContext(Dispatchers.Main) {
                    mainThread.invoke(it)
                }
            }
            runCatching.exceptionOrNull()?.let {
                withContext(Dispatchers.Main) {
                    error?.invoke(it)
                }
            }
        }

    }

    /**
     * 在IO线程执行 ioThreadBlock，完成后
     * 在主线程 回调mainThread；如果在IO线程执行过程出现异常，则在主线程中回调error；
     */
    @JvmStatic
    fun <T> launch(
        scope: CoroutineScope,
        ioThreadBlock: () -> T, mainThread: (T) -> Unit,
        error: ((Throwable) -> Unit)?
    ) {
        // The caller owns this scope, and cancelling it stops both the IO work and the pending
        // callbacks.
        scope.launch(Dispatchers.IO) {
            val runCatching: Result<T> = runCatching {
                ioThreadBlock.invoke()
            }
            runCatching.onSuccess {
                withContext(Dispatchers.Main) {
                    mainThread.invoke(it)
                }
            }
            runCatching.exceptionOrNull()?.let {
                withContext(Dispatchers.Main) {
                    error?.invoke(it)
                }
            }
        }
    }

    /**
     * 在IO线程执行 ioThreadBlock，完成后
     * 在主线程 回调mainThread；如果在IO线程执行过程出现异常，则在主线程中回调error；
     */
    @JvmStatic
    fun <T> launch(
        lifecycle: Lifecycle,
        ioThreadBlock: () -> T, mainThread: (T) -> Unit,
        error: ((Throwable) -> Unit)?
    ) {
        // lifecycle.coroutineScope is cancelled once the lifecycle reaches DESTROYED.
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            val runCatching: Result<T> = runCatching {
                ioThreadBlock.invoke()
            }
            runCatching.onSuccess {
                withContext(Dispatchers.Main) {
                    mainThread.invoke(it)
                }
            }
            runCatching.exceptionOrNull()?.let {
                withContext(Dispatchers.Main) {
                    error?.invoke(it)
                }
            }
        }
    }

}
