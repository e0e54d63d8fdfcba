// Stand-in for MPAndroidChart's LineChart (not served by any reachable registry): axes, labels and a polyline of the entries.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the border, the axis lines and labels (x labels through the x-axis renderer and formatter),
 * each data set as a line with its fill, and the description. A touch highlights the entry nearest
 * in x: highlight lines through it, and the marker refreshed with it and drawn there. Both y axes
 * share one range; scaling is not supported.
 */
public class LineChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The legend is only held as a setting here and never drawn, unlike MPAndroidChart's
     * LineChart, which draws it.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    /**
     * True by default here, while MPAndroidChart's charts start with the grid background turned
     * off.
     */
    private boolean drawGridBackground = true;
    private boolean scaleEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    /**
     * The axis argument is ignored: both sides share one transformer, where MPAndroidChart keeps
     * one per axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) { return transformer; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) { this.xAxisRenderer = xAxisRenderer; }
    public void setDrawBorders(boolean drawBorders) { this.drawBorders = drawBorders; }
    public void setBorderColor(int borderColor) { this.borderColor = borderColor; }
    public void setDrawGridBackground(boolean drawGridBackground) { this.drawGridBackground = drawGridBackground; }
    public void setScaleEnabled(boolean scaleEnabled) { this.scaleEnabled = scaleEnabled; }
    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    /** Computes the axes' ranges and labels and the content area; false when there is nothing to show. */
    private boolean prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (xMin > xMax) return false;
        float space = yMax > yMin ? (yMax - yMin) * 0.1f : 1f;
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(yMin - space, yMax + space);
        axisRight.calculate(yMin - space, yMax + space);
        float padding = 4 * getResources().getDisplayMetrics().density;
        float[] offsets = {padding, padding, padding, padding}; // left, top, right, bottom
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            paint.setTextSize(axis.getTextSize());
            float width = 0;
            for (float value : axis.getEntries()) {
                width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(value)));
            }
            offsets[axis.getAxisDependency() == YAxis.AxisDependency.LEFT ? 0 : 2] += width + padding;
        }
        if (xAxis.isEnabled()) {
            offsets[xAxis.getPosition() == XAxis.XAxisPosition.TOP ? 1 : 3] += xAxis.getTextSize() * 2;
        }
        viewPortHandler.getContentRect().set(offsets[0], offsets[1], getWidth() - offsets[2], getHeight() - offsets[3]);
        transformer.setRanges(xAxis.getAxisMinimum(), xAxis.getAxisMaximum(), axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data or no entries nothing at all is drawn, where MPAndroidChart shows its
        // no-data text.
        if (!prepare()) return;
        RectF content = viewPortHandler.getContentRect();
        float density = getResources().getDisplayMetrics().density;
        paint.setPathEffect(null);
        paint.setStrokeWidth(density);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        // Only the axis lines are drawn; MPAndroidChart's axes also draw grid lines at their
        // labels by default.
        float axisY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
        canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        if (drawBorders) {
            paint.setColor(borderColor);
            canvas.drawRect(content, paint);
        }
        drawYLabels(canvas, content);
        xAxisRenderer.renderAxisLabels(canvas);
        for (LineDataSet set : data.getDataSets()) drawDataSet(canvas, set, content, density);
        drawHighlight(canvas, content, density);
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(description.getTextSize());
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right - density * 4, content.bottom - density * 4, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawYLabels(Canvas canvas, RectF content) {
        paint.setStyle(Paint.Style.FILL);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            paint.setTextSize(axis.getTextSize());
            paint.setColor(axis.getTextColor());
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float x = left ? content.left - axis.getTextSize() / 2 : content.right + axis.getTextSize() / 2;
            for (float value : axis.getEntries()) {
                float y = transformer.getPixelY(value) - (fm.ascent + fm.descent) / 2;
                canvas.drawText(axis.getValueFormatter().getFormattedValue(value), x, y, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Only the line and its fill are drawn, while MPAndroidChart's line data sets by default also
     * draw circles at the entries and their values.
     */
    private void drawDataSet(Canvas canvas, LineDataSet set, RectF content, float density) {
        if (set.getEntries().isEmpty()) return;
        Path line = new Path();
        for (Entry e : set.getEntries()) {
            float x = transformer.getPixelX(e.getX());
            float y = transformer.getPixelY(e.getY());
            if (line.isEmpty()) line.moveTo(x, y);
            else line.lineTo(x, y);
        }
        if (set.isDrawFilledEnabled()) {
            float fillValue = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : axisLeft.getAxisMinimum();
            float fillY = transformer.getPixelY(fillValue);
            Path fill = new Path(line);
            fill.lineTo(transformer.getPixelX(set.getEntries().get(set.getEntries().size() - 1).getX()), fillY);
            fill.lineTo(transformer.getPixelX(set.getEntries().get(0).getX()), fillY);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);
    }

    private void drawHighlight(Canvas canvas, RectF content, float density) {
        if (highlight == null) return;
        LineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        float x = transformer.getPixelX(highlight.getX());
        float y = transformer.getPixelY(highlight.getY());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(density);
        paint.setPathEffect(set.getDashPathEffectHighlight());
        canvas.drawLine(x, content.top, x, content.bottom, paint);
        canvas.drawLine(content.left, y, content.right, y, paint);
        paint.setPathEffect(null);
        if (marker != null) marker.draw(canvas, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) return true;
        if (!prepare()) return false;
        Entry nearest = null;
        int nearestSet = 0;
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                if (nearest == null || Math.abs(transformer.getPixelX(e.getX()) - event.getX())
                        < Math.abs(transformer.getPixelX(nearest.getX()) - event.getX())) {
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        if (marker != null) marker.refreshContent(nearest, highlight);
        invalidate();
        return true;
    }
}
