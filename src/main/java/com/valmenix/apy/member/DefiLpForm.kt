/*
 * Holds one table cell for the form library's IForm interface. It carries display text, an
 * optional url and lock message, and mutable sort, highlight, tag and max flags that callers set
 * after construction.
 */
package com.valmenix.apy.member

import android.graphics.Paint
import com.bin.david.form.data.form.IForm

class DefiLpForm(
    private val display: String?,
    val url: String? = null,
    val lockMessage: String? = null,
) : IForm {
    var key: String = ""
    var sortValue: Double = 0.0
    var sortStr: String? = ""
    var value: String? = null
    var isHighLight = false
    var tag: String? = null
    var isMax = false
    var isNotShowLock = false
    override fun getSpanHeightSize(): Int {
        return 0
    }

    override fun getSpanWidthSize(): Int {
        return 0
    }

    override fun getAlign(): Paint.Align {
        return Paint.Align.LEFT
    }

    /**
     * A null display yields an empty string rather than the text "null".
     */
    override fun toString(): String {
        return display ?: ""
    }
}
