/*
 * Marker popup for an MPAndroidChart line chart. When a point is highlighted, the chart calls
 * refreshContent, which reads the KLineInfo stored in the entry's data and fills the date, price
 * and change labels. getOffset then places the popup centred above the point.
 */
package com.valmenix.apy.ui.view

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.valmenix.apy.R
import com.valmenix.apy.member.KLineInfo

import util.PriceFormatter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class LineChartMarkView(context: Context, val data: List<KLineInfo>) : MarkerView(context, R.layout.layout_markview) {

    private val tvDate: TextView = findViewById(R.id.tvDate)
    private val tvValue: TextView = findViewById(R.id.tvValue)
    private val tvRatio: TextView = findViewById(R.id.tvRatio)

    override fun getOffset(): MPPointF {
        // Shifts left by half the width and up by the full height, so a 200 by 80 marker is drawn
        // at (-100, -80) from the touched point.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Every entry given to the chart must carry a KLineInfo as its data, or this cast throws.
        val bean = e.data as KLineInfo

        val onlyKey = bean.onlyKey
        // An 8-character onlyKey gets a date-only label, with "-" when time is missing. Any other
        // length gets date and time, with "--" when time is missing. In both cases time is read as
        // epoch milliseconds.
        if (onlyKey.length == 8) {
            try {
                val timeSdf = SimpleDateFormat("MM-dd")
                val date = if (bean.time == null) null else Date(bean.time!!.toLong())
                tvDate.text = if (date == null) "-" else timeSdf.format(date)
            } catch (e1: ParseException) {
                e1.printStackTrace()
            }
        } else {
            try {
                val timeSdf = SimpleDateFormat("MM-dd HH:mm")
                val date = if (bean.time == null) null else Date(bean.time!!.toLong())
                tvDate.text = if (date == null) "--" else timeSdf.format(date)
            } catch (e1: ParseException) {
                e1.printStackTrace()
            }

        }


        tvValue.text = bean.price

        val ratio = PriceFormatter.formatChange(bean.change)
        tvRatio.text = ratio
        // Same colouring rule as the coin grid, except that negative values use the common_red
        // resource.
        if (ratio == "-" || ratio == "0.0%") {
            tvRatio.setTextColor(Color.WHITE)
        } else if (ratio.startsWith("-")) {
            tvRatio.setTextColor(ContextCompat.getColor(context, R.color.common_red))
        } else {
            tvRatio.setTextColor(Color.GREEN)
        }

        // Called last so the base class measures and lays out the marker with the new text.
        super.refreshContent(e, highlight)
    }
}
