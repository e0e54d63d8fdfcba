/*
 * Reserves a gap beside each list child in getItemOffsets and paints it in onDraw, so the lines
 * fall in space the children never cover. Both methods read the same mode and widthPx.
 */
package com.valmenix.apy.ui.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider lines of the given colour and width: in mode GRID each cell gets a line on its right and
 * bottom, in any other mode each row only one at its bottom.
 */
class ItemDecorationPowerful(private val mode: Int, @ColorInt color: Int, private val widthPx: Int) :
    RecyclerView.ItemDecoration() {
    companion object {
        const val GRID = 2
    }

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With widthPx 3, a GRID cell gets 3 px on its right and 3 px below; any other mode gets
        // only the 3 px below.
        outRect.set(0, 0, if (mode == GRID) widthPx else 0, widthPx)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Reaching widthPx past the right edge also fills the corner where a grid cell's right
            // and bottom gaps meet.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), (child.right + widthPx).toFloat(), (child.bottom + widthPx).toFloat(), paint)
            if (mode == GRID) {
                c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + widthPx).toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }
}
