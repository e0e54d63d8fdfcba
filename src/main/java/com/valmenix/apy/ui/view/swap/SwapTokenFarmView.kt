/*
 * Hosts a SmartTable inflated from a layout. setData passes the column titles and the per-row maps
 * of DefiLpForm to DefiTableBuilder.bindTitleTable and sends cell clicks on to
 * columnItemClickListener.
 */
package com.valmenix.apy.ui.view.swap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bin.david.form.core.SmartTable
import com.valmenix.apy.R
import com.valmenix.apy.member.DefiLpForm
import app.table.DefiTableBuilder

class SwapTokenFarmView : FrameLayout {

    private val smartTable: SmartTable<*>

    var columnItemClickListener: ((String, String?) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val root = LayoutInflater.from(context).inflate(
            R.layout.content_defi_token_farms_layout,
            this
        )
        smartTable = root.findViewById(R.id.table)
    }

    fun setData(data: Pair<List<String>, List<Map<String, DefiLpForm>>>) {
        // The click callback ignores title and always passes an empty string as the first
        // argument, together with the cell value.
        DefiTableBuilder.bindTitleTable(smartTable, data) { title, value ->
            columnItemClickListener?.invoke("", value)
        }
    }

}
