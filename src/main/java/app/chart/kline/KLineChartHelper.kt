/*
 * Styles an MPAndroidChart LineChart and fills it with a price series from KLineInfo items, with
 * bindChart as the only public entry point. bindChart picks a trend colour from the first and last
 * prices, styles the chart and axes, turns each item into an Entry keyed by its list index, builds
 * the styled data set, then attaches a marker view and the data. The x-axis formatter maps those
 * indices back to item times, so entry x-values and list positions must stay aligned.
 */
package app.chart.kline

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.valmenix.apy.R
import com.valmenix.apy.member.KLineInfo
import com.valmenix.apy.ui.view.LineChartMarkView
import com.valmenix.apy.ui.view.char_.CustomXAxisRender
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.core.context.GlobalContext

/**
 * K线图表辅助类，负责配置基于 MPAndroidChart LineChart 的 K 线图。
 */
object KLineChartHelper {

    /**
     * Requires a non-empty list, since it reads the first and last items; an unparseable price
     * counts as 0. Example: first 10 and last 12 give red with the red fade; first 12 and last 10
     * give green; equal prices give blue.
     */
    private fun resolveTrendColors(list: List<KLineInfo>): Pair<Int, Int> {
        val first = list[0].price.toFloatOrNull() ?: 0f
        val last = list[list.size - 1].price.toFloatOrNull() ?: 0f
        return when {
            first == last -> Color.BLUE to R.drawable.fade_blue
            first > last -> Color.GREEN to R.drawable.fade_green
            else -> Color.RED to R.drawable.fade_red
        }
    }

    /**
     * 配置 LineChart 的基础样式与坐标轴。
     */
    private fun setupChart(chart: LineChart, type: Int, list: List<KLineInfo>) {
        chart.setDrawBorders(true)
        chart.setBorderColor(Color.WHITE)
        chart.description.setText("SAMPLEHOST.EXAMPLE")
        chart.setDrawGridBackground(false)
        chart.setScaleEnabled(false)   //禁止缩放

        val x = chart.xAxis
        chart.setXAxisRenderer(
            CustomXAxisRender(
                chart.viewPortHandler,
                chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        )

        val axisLeft = chart.axisLeft
        val axisRight = chart.axisRight
        x.setPosition(XAxis.XAxisPosition.BOTTOM)
        // Entries start at x = 0 (see toEntries), and granularity 1 keeps labels on whole indices.
        x.setAxisMinimum(0f)
        x.setGranularity(1f)
        x.setTextColor(Color.WHITE)
        x.setTextSize(9f)
        axisLeft.setTextColor(Color.WHITE)
        axisRight.setEnabled(false)
        chart.legend.setEnabled(false)
        if (type == 5) {
            // Forces at most five evenly spaced labels, fewer for short lists; for example, 3
            // items give 3 labels.
            x.setLabelCount(if (list.size < 5) list.size else 5, true)
        } else {
            //x轴有多少个值让它显示出来
            x.setLabelCount(if (list.size < 5) list.size else 5, true)
        }
        // Separate list held by the formatter, which runs later during drawing rather than now.
        val items = list.toList()
        //格式化x坐标
        x.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Types 3 and 4 show month-day plus hour:minute; every other type shows month-day
                // only.
                val dateFormat = when (type) {
                    3, 4 -> SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                    else -> SimpleDateFormat("MM-dd", Locale.CHINA)
                }
                var date: Date? = null
                var newValue = value
                try {
                    // Clamps the axis value into the item range, then truncates it to an index;
                    // with 5 items, 7.6 becomes index 4 and 2.9 becomes index 2. A missing item or
                    // time yields "-".
                    if (newValue >= items.size.toFloat())
                        newValue = (items.size - 1).toFloat()
                    else if (newValue < 0f)
                        newValue = 0f

                    date = items.getOrNull(newValue.toInt())?.time?.toLong()?.let { Date(it) }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                return if (date == null) "-" else dateFormat.format(date)
            }
        })
        // The left axis is forced to exactly six evenly spread labels.
        chart.axisLeft.setLabelCount(6, true)
    }

    /**
     * 构建 K 线数据集。
     */
    private fun createDataSet(
        colors: Pair<Int, Int>,
        context: Context,
        chart: LineChart,
        list: List<Entry>
    ): LineDataSet {
        val line = LineDataSet(list, "")
        line.setDrawCircles(false)
        line.setColor(Color.WHITE)
        line.setCircleColor(Color.WHITE)
        line.setLineWidth(1f)
        line.setCircleRadius(1f)
        line.setDrawCircles(false)
        // This trend colour replaces the white set above, because the later call wins.
        line.setColor(colors.first)
        line.setLineWidth(1f)
        line.setDrawCircleHole(false)
        line.setValueTextSize(10f)
        line.setDrawFilled(true)
        line.setFormLineWidth(1f)
        line.setFormSize(15f)
        line.setFormSize(15f)
        line.setDrawValues(false)
        line.setValueTextColor(Color.WHITE)
        line.enableDashedHighlightLine(10f, 5f, 0f)
        line.setDrawFilled(true)
        // 填充区域以左轴最小值为底线
        line.setFillFormatter { _, _ ->
            chart.axisLeft.axisMinimum
        }

        // The fill drawable comes from resolveTrendColors, so the fill matches the line's trend
        // colour.
        line.setFillDrawable(ContextCompat.getDrawable(context, colors.second))
        return line
    }

    private fun attachMarker(
        context: Context,
        list: List<KLineInfo>,
        chart: LineChart,
        line: LineDataSet
    ) {

        // The marker receives the full KLineInfo list, and the data is assigned after the marker
        // is in place.
        val lineData = LineData(listOf(line))
        val marker = LineChartMarkView(context, list)
        marker.setChartView(chart)
        chart.marker = marker
        chart.data = lineData

    }

    /**
     * Each item becomes an Entry with x set to its list index, y set to its parsed price (0 if
     * unparseable), and the item as payload; for example, prices "1.5" and "abc" give (0, 1.5) and
     * (1, 0).
     */
    private fun toEntries(list: List<KLineInfo>): List<Entry> {
        return list.toList().mapIndexed { index, item ->
            Entry(
                index.toFloat(),
                item.price.toFloatOrNull() ?: 0f,
                item
            )
        }
    }

    /**
     * 绑定 K 线数据到折线图。
     */
    fun bindChart(chart: LineChart, data: List<KLineInfo>, type: Int) {

        // Runs first, so an empty list throws before the chart is touched.
        val colors = resolveTrendColors(data)
        // Context comes from the Koin global container, which must already be started.
        val context: Context = GlobalContext.get().get()
        //初始化折线图样式
        setupChart(chart, type, data)
        val list = toEntries(data)
        //LineDataSet包含了LineChart上要显示的数据的所有样式和信息
        val line = createDataSet(colors, context, chart, list)

        //创建markView
        attachMarker(context, data, chart, line)

    }

}
