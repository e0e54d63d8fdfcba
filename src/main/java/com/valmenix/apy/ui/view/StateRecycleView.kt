/*
 * Keeps the state of table rows across instance-state saves. On save, the RecyclerView's own state
 * is wrapped in the form library's SavedState together with a bundle that maps each
 * BaseTableViewHolder tag to its table's genderState bundle plus the holder's uuid. Attached
 * children are read first, then cached holders reached by reflection, skipping tags already saved.
 * On restore, that bundle is kept in lastBundle and callers read one table's entry through
 * readTableState.
 */
package com.valmenix.apy.ui.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.apy.ui.module.index.detail.form.DetailFormAdapter.BaseTableViewHolder

class StateRecycleView : RecyclerView {

    /**
     * Set from the last restored SavedState; stays null until one with a bundle arrives.
     */
    var lastBundle: Bundle? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    // 获取Recycle 中的缓存的Holder
    private fun getCacheHolder(holderTags: Set<String>): List<Pair<String, Bundle>> {
        // Reads the private mRecycler and mCachedViews fields by reflection; any failure, such as
        // a missing field, is caught by runCatching and printed, and the pairs collected so far
        // are returned.
        val ret = mutableListOf<Pair<String, Bundle>>()
        val result = kotlin.runCatching {
            val recycleClass = RecyclerView::class.java
            val recyclerField = recycleClass.getDeclaredField("mRecycler")
            recyclerField.isAccessible = true
            val recycle = recyclerField.get(this)
            val cachedViewsField = RecyclerView.Recycler::class.java.getDeclaredField("mCachedViews")
            cachedViewsField.isAccessible = true
            val attachedScrapField = RecyclerView.Recycler::class.java.getDeclaredField("mAttachedScrap")
            attachedScrapField.isAccessible = true
            val cachedViews = cachedViewsField.get(recycle)
            if (cachedViews is List<*>) {
                val holders = mutableListOf<RecyclerView.ViewHolder>()
                cachedViews.forEach { listItem ->
                    if (listItem is RecyclerView.ViewHolder) {
                        holders.add(listItem)
                    }
                }
                // Holders are read only when every cached entry is a ViewHolder; a holder whose
                // tag is in holderTags was already saved from the attached children and is left
                // out.
                if (holders.size == cachedViews.size) {
                    holders.forEach { holder ->
                        if (holder is BaseTableViewHolder) {
                            if (holderTags.contains(holder.tag).not()) {
                                val bundle = holder.table.genderState()
                                bundle.putString("uuid", holder.uuid)
                                ret.add(holder.tag to bundle)
                            }
                        }
                    }
                }
            }
        }
        result.exceptionOrNull()?.printStackTrace()
        return ret
    }

    /**
     * Applies a stored table bundle only when its uuid matches the holder's current uuid, so a
     * bundle stored under the same tag by a different holder is skipped and logged.
     */
    private fun restoreTableState(bundle: Bundle) {
        Log.e("TAG", "tree  restoreTableState childCount:" + childCount)
        for (i in 0..childCount) {
            getChildAt(i)?.apply {
                val holder = getChildViewHolder(this)
                if (holder is BaseTableViewHolder) {
                    val table = holder.table
                    val tag = holder.tag
                    val uuid = holder.uuid
                    bundle.getBundle(tag)?.apply {

                        val lastUUID = getString("uuid") ?: ""
                        Log.e("TAG", "tree last uuid :$lastUUID--> $uuid")
                        if (lastUUID == uuid) {
                            table.restoreForce(this)
                        } else {
                            Log.e("TAG", "tree uuid is not equal")
                        }
                    } ?: Log.i("TAG", "tree last bundle key:$tag --> $uuid is NULL")
                }
            }
        }
    }

    private fun saveTableState(): Bundle {
        val bundle = bundleOf()
        val childTags = mutableSetOf<String>()
        var childIndex = 0
        while (childIndex < childCount) {
            getChildAt(childIndex)?.apply {
                val holder = getChildViewHolder(this)
                if (holder is BaseTableViewHolder) {
                    val table = holder.table
                    val tag = holder.tag
                    val items = table.genderState()
                    items.putString("uuid", holder.uuid)
                    bundle.putBundle(tag, items)
                    // 这里已经保存过得holder则不需要从缓存中遍历获得了
                    childTags.add(tag)
                }
            }
            ++childIndex
        }

        val caches = getCacheHolder(childTags)
        // Cached holders are added after the attached ones, and their tags were already filtered
        // against childTags, so they never replace attached state.
        for (c in caches) {
            bundle.putBundle(c.first, c.second)
        }
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Any state that is not this class's SavedState goes straight to RecyclerView.
        if (state !is com.bin.david.form.core.SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        state.bundle?.apply {
            lastBundle = this
        }
        // RecyclerView gets its own unwrapped state so it can restore layout manager state as
        // usual; a SavedState with a null bundle keeps the previous lastBundle.
        super.onRestoreInstanceState(state.superState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = com.bin.david.form.core.SavedState(superState)
        savedState.bundle = saveTableState()
        return savedState
    }

    /**
     * Returns null when nothing was restored or the tag was not saved; the returned bundle also
     * carries the "uuid" key.
     */
    fun readTableState(tag: String) = lastBundle?.getBundle(tag)
}
