// Stand-in for MPAndroidChart's MarkerView (not served by any reachable registry): the code's layout drawn at the touched point.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        measureAndLayout();
    }

    public LineChart getChartView() { return chartView; }
    public void setChartView(LineChart chartView) { this.chartView = chartView; }

    /** Where the view's top left corner goes, relative to the point. */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    /** Called with the touched entry; subclasses set their texts, then call this to measure again. */
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    /** Draws the view at the point plus the offset, kept inside the chart. */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        float x = posX + offset.x;
        // Only the top and the sides are kept in bounds; unlike MPAndroidChart, the marker may run
        // past the chart's bottom.
        float y = Math.max(0f, posY + offset.y);
        if (chartView != null) x = Math.max(0f, Math.min(x, chartView.getWidth() - getWidth()));
        canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restore();
    }

    private void measureAndLayout() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
