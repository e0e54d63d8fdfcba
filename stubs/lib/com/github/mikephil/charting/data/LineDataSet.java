// Stand-in for MPAndroidChart's LineDataSet (not served by any reachable registry): entries and their line style.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;

import java.util.List;

/**
 * LineChart draws the line, its fill and the highlight; circles, values and the legend form are
 * kept as settings but not drawn by this stand-in. Sizes are in dp.
 */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.BLACK;
    private float lineWidth = 1f;
    private boolean drawFilled;
    private Drawable fillDrawable;
    private IFillFormatter fillFormatter;
    private DashPathEffect dashPathEffectHighlight;
    private boolean drawCircles = true;
    private int circleColor = Color.BLACK;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;
    private float formLineWidth = Float.NaN;
    private float formSize = Float.NaN;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() { return entries; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getLineWidth() { return lineWidth; }
    /**
     * Stores the width exactly as given, unlike MPAndroidChart, which caps it at 10 dp and
     * converts it to pixels.
     */
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }
    public Drawable getFillDrawable() { return fillDrawable; }
    public void setFillDrawable(Drawable fillDrawable) { this.fillDrawable = fillDrawable; }
    public IFillFormatter getFillFormatter() { return fillFormatter; }
    public void setFillFormatter(IFillFormatter fillFormatter) { this.fillFormatter = fillFormatter; }
    public DashPathEffect getDashPathEffectHighlight() { return dashPathEffectHighlight; }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        dashPathEffectHighlight = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setDrawCircles(boolean drawCircles) { this.drawCircles = drawCircles; }
    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }
    /**
     * Any radius is stored, unlike MPAndroidChart, which ignores a radius below 1.
     */
    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }
    public void setDrawCircleHole(boolean drawCircleHole) { this.drawCircleHole = drawCircleHole; }
    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }
    public void setValueTextSize(float valueTextSize) { this.valueTextSize = valueTextSize; }
    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }
    public void setFormLineWidth(float formLineWidth) { this.formLineWidth = formLineWidth; }
    public void setFormSize(float formSize) { this.formSize = formSize; }
}
