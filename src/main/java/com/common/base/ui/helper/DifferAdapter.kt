/*
 * Keeps a BaseQuickAdapter's list in sync with newly submitted lists by replacing its data and
 * sending matching RecyclerView notifications. The public submitData passes each list to an inner
 * differ, which picks a full refresh, a bulk removal, a bulk insertion or a DiffUtil pass computed
 * off the main thread. Every submission takes a new id from a shared counter, and a diff result is
 * applied only if no newer submission arrived while it was computed. Each notification goes
 * through an update callback that shifts positions past the header rows.
 */
package com.common.base.ui.helper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.module.LoadMoreModule as LoadMoreModuleProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.ui.helper.IDiffElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * Description : DiffUtil Adapter
 */
abstract class DifferAdapter<T : IDiffElement> : BaseQuickAdapter<T, BaseViewHolder>(0) {
    /**
     * Items count as the same when their itemOneCode values are equal, and as having the same
     * contents when their contentOneCode values are equal.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<T>() {
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean =
            oldItem.contentOneCode() == newItem.contentOneCode()

        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean =
            oldItem.itemOneCode() == newItem.itemOneCode()
    }

    /**
     * Every update goes through AdapterListUpdateCallback, so header offsets are applied in one
     * place.
     */
    private val differ = AsyncPagingDataDiffer(diffCallback, AdapterListUpdateCallback())

    /**
     * Suspends until the list is applied or dropped. With the default isRefresh = true, no diff is
     * computed.
     */
    suspend fun submitData(list: MutableList<T>?, isRefresh: Boolean = true) {
        differ.submitData(list, isRefresh)
    }

    private inner class AsyncPagingDataDiffer<T : IDiffElement>(
        val diffCallback: DiffUtil.ItemCallback<T>,
        val updateCallback: ListUpdateCallback,
    ) {
        /**
         * Shared counter that both submitData overloads increment. collectFrom compares it against
         * the id it was given to tell whether a newer submission has arrived.
         */
        private val submitDataId = AtomicInteger(0)

        @Suppress("UNCHECKED_CAST")
        suspend fun collectFrom(
            newList: MutableList<T>?,
            submitDataId: Int,
            isRefresh: Boolean
        ) {
            withContext(Dispatchers.Main) {
                // An empty placeholder stands in when the adapter has no data, so the
                // oldList.isEmpty() branch handles the first fill.
                val oldList: MutableList<T> =
                    if (data.isNullOrEmpty()) Collections.emptyList() else data as MutableList<T>
                when {
                    // Only true when the caller passes the adapter's own current data list object.
                    newList === oldList -> {
                        // nothing
                    }

                    // Refresh skips diffing entirely and rebinds every row.
                    isRefresh -> {
                        replaceList(newList)
                        notifyDataSetChanged()
                    }

                    newList.isNullOrEmpty() -> {
                        // The size is read before replaceList swaps in the new list, so the
                        // removal covers every old row.
                        val removedSize = oldList.size
                        replaceList(newList)
                        updateCallback.onRemoved(0, removedSize)
                    }

                    // From here on newList is neither null nor empty, because the previous branch
                    // would have matched.
                    oldList.isEmpty() -> {
                        replaceList(newList)
                        updateCallback.onInserted(0, newList.size)
                    }

                    else -> {
                        // The diff runs on Dispatchers.Default against the captured oldList.
                        // replaceList later assigns a new ArrayList rather than mutating it, so
                        // the snapshot stays stable.
                        val diff = withContext(Dispatchers.Default) {
                            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                                override fun getOldListSize(): Int = oldList.size

                                override fun getNewListSize(): Int = newList.size

                                // Returns null for a null, empty or out-of-range list, and callers
                                // treat null as "not the same" or "no payload".
                                private fun safeGet(list: MutableList<T>?, itemPosition: Int): T? {
                                    if (list.isNullOrEmpty()) return null
                                    if (itemPosition < 0 || itemPosition > list.lastIndex) return null
                                    return list[itemPosition]
                                }

                                override fun areItemsTheSame(
                                    oldItemPosition: Int,
                                    newItemPosition: Int
                                ): Boolean {
                                    val oldItem = safeGet(oldList, oldItemPosition) ?: return false
                                    val newItem = safeGet(newList, newItemPosition) ?: return false

                                    return when {
                                        // A shared instance needs no code comparison.
                                        oldItem === newItem -> true
                                        else -> diffCallback.areItemsTheSame(oldItem, newItem)
                                    }
                                }

                                override fun areContentsTheSame(
                                    oldItemPosition: Int,
                                    newItemPosition: Int
                                ): Boolean {
                                    val oldItem = safeGet(oldList, oldItemPosition) ?: return false
                                    val newItem = safeGet(newList, newItemPosition) ?: return false

                                    return when {
                                        oldItem === newItem -> true
                                        else -> diffCallback.areContentsTheSame(oldItem, newItem)
                                    }
                                }

                                override fun getChangePayload(
                                    oldItemPosition: Int,
                                    newItemPosition: Int
                                ): Any? {
                                    // The payload comes from the item callback, which defines no
                                    // getChangePayload of its own and so uses DiffUtil's default.
                                    val oldItem = safeGet(oldList, oldItemPosition)
                                    val newItem = safeGet(newList, newItemPosition)
                                    return when {
                                        oldItem == null || newItem == null -> null
                                        oldItem === newItem -> null
                                        else -> diffCallback.getChangePayload(oldItem, newItem)
                                    }
                                }
                            })
                        }

                        // Every new submission increments submitDataId -
                        // if it changed since diffing started, don't propagate DiffResult.
                        if (this@AsyncPagingDataDiffer.submitDataId.get() == submitDataId) {
                            // The data is replaced only together with dispatching the diff, so
                            // adapter contents and notifications always match.
                            replaceList(newList)
                            diff.dispatchUpdatesTo(updateCallback)
                        }
                    }
                }
            }
        }

        // The adapter's data setter is internal to the library
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER", "UNCHECKED_CAST")
        private fun replaceList(newList: MutableList<T>?) {
            // Copies into a fresh ArrayList, so later changes to the caller's list don't alter the
            // adapter. A null or empty input leaves an empty list.
            data = ArrayList()
            if (!newList.isNullOrEmpty()) {
                (data as MutableList<T>).addAll(newList)
            }
        }

        suspend fun submitData(newList: MutableList<T>?, isRefresh: Boolean) {
            // Incrementing here makes any diff still in flight from an earlier call see a mismatch
            // and discard its result.
            collectFrom(newList, submitDataId.incrementAndGet(), isRefresh)
        }

        fun submitData(
            lifecycle: LifecycleOwner,
            newList: MutableList<T>?,
            isRefresh: Boolean,
            finishCallback: (() -> Unit)?,
        ) {
            val mSubmitDataId = submitDataId.incrementAndGet()
            lifecycle.lifecycleScope.launch {
                if (submitDataId.get() != mSubmitDataId) return@launch
                collectFrom(newList, mSubmitDataId, isRefresh)
                // Runs after collectFrom returns, including when a diff result was discarded.
                finishCallback?.invoke()
            }
        }
    }

    /**
     * Converts data positions to adapter positions. For example, with one header, inserting 3
     * items at 0 becomes notifyItemRangeInserted(1, 3).
     */
    private inner class AdapterListUpdateCallback : ListUpdateCallback {
        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(position + headerLayoutCount, count, payload)
        }

        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position + headerLayoutCount, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(
                fromPosition + headerLayoutCount, toPosition + headerLayoutCount
            )
        }

        override fun onRemoved(position: Int, count: Int) {
            var posStart = position + headerLayoutCount
            // If the adapter provides a load-more module with a visible load-more view and its
            // item count is 0, one extra position beyond count is removed.
            if (this@DifferAdapter is LoadMoreModuleProvider && loadMoreModule.hasLoadMoreView() && itemCount == 0) {
                notifyItemRangeRemoved(posStart, count + 1)
            } else {
                notifyItemRangeRemoved(posStart, count)
            }
        }
    }

    /*****************************************ViewBinding绑定扩展*******************************************/
    class BaseBinderViewHolder<VB : ViewBinding>(val binding: VB) : BaseViewHolder(binding.root)
}
