// Stand-in for MPAndroidChart's XAxisRenderer (not served by any reachable registry): draws the x-axis labels through the axis' formatter.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /** The labels go under the content area (above it for TOP), centred on their values. */
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        RectF content = mViewPortHandler.getContentRect();
        float gap = mXAxis.getTextSize() / 2;
        // Every position other than TOP is drawn as BOTTOM here, unlike MPAndroidChart, which
        // draws BOTH_SIDED on both edges and the INSIDE positions within the content area.
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            drawLabels(c, content.top - gap, new MPPointF(0.5f, 1f));
        } else {
            drawLabels(c, content.bottom + gap, new MPPointF(0.5f, 0f));
        }
    }

    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        for (float value : mXAxis.getEntries()) {
            // Each label is drawn unrotated and every entry is drawn even outside the content
            // area, unlike MPAndroidChart, which applies the label rotation angle and skips labels
            // out of bounds.
            drawLabel(c, mXAxis.getValueFormatter().getFormattedValue(value), mTrans.getPixelX(value), pos, anchor, 0f);
        }
    }

    /** Draws the label with its anchor point (fractions of its width and height) at (x, y). */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        float height = fm.descent - fm.ascent;
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(formattedLabel, x - width * anchor.x, y - height * anchor.y - fm.ascent, mAxisLabelPaint);
        c.restore();
    }
}
