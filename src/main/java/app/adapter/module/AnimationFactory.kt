/*
 * Contract for building an AnimationModule for a given BaseQuickAdapter.
 */
package app.adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter

interface AnimationFactory {

    fun create(baseQuickAdapter: BaseQuickAdapter<*, *>): AnimationModule
}
