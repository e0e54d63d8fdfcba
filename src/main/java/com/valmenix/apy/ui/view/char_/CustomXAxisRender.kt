/*
 * Shifts an X-axis label back to the left when its text would run past the right edge of the
 * device screen, then hands drawing to the chart library's XAxisRenderer. The screen width and a
 * 2dp right margin are read once, when the renderer is built.
 */
package com.valmenix.apy.ui.view.char_

import android.content.Context
import android.graphics.Canvas
import com.common.util.Utils
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import org.koin.core.context.GlobalContext

/**
 * 处理X轴标签超出屏幕右边被挡住
 */
class CustomXAxisRender : XAxisRenderer {

    /**
     * The context comes from the Koin global container, so Koin must be started before this
     * renderer is constructed.
     */
    private val context: Context = GlobalContext.get().get()
    private val screenWidth = context.resources.displayMetrics.widthPixels
    private val marginRight = Utils.dip2px(context, 2f)

    constructor(
        viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer
    ) : super(viewPortHandler, xAxis, trans)

    override fun drawLabel(
        c: Canvas,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: MPPointF?,
        angleDegrees: Float
    ) {
        val width = mAxisLabelPaint.measureText(formattedLabel)
        var lableX = x
        // The test uses the device screen width, not the chart's own width. Example: with a screen
        // of 1080, a label 100 wide at x 1000 gives 1100 > 1080, so x becomes 1080 - 50 -
        // marginRight.
        if (lableX + width > screenWidth) {
            lableX = screenWidth - width / 2 - marginRight
        }
        super.drawLabel(c, formattedLabel, lableX, y, anchor, angleDegrees)
    }

    override fun drawLabels(canvas: Canvas?, pos: Float, anchor: MPPointF?) {
        super.drawLabels(canvas, pos, anchor)
    }
}
