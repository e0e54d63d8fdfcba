/*
 * Contract for supplying a BaseDraggableModule for a given BaseQuickAdapter, with construction
 * left entirely to implementers.
 */
package app.adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule

interface ItemDragModuleProvider {

    fun createItemDrag(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule
}
