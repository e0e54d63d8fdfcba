/*
 * Supplies an IForm table cell that spans no extra rows or columns, aligns left and prints display
 * as its text; url, size and lockMessage are stored for other code to read.
 */
package com.valmenix.apy.member

import android.graphics.Paint
import com.bin.david.form.data.form.IForm

class StableForm(
    val display: String,
    val url: String,
    val width: Int,
    val height: Int,
    val lockMessage: String? = null
) : IForm {
    override fun getSpanWidthSize(): Int {
        return 0
    }

    override fun getSpanHeightSize(): Int {
        return 0
    }

    override fun getAlign(): Paint.Align {
        return Paint.Align.LEFT
    }

    override fun toString(): String {
        return display
    }
}
