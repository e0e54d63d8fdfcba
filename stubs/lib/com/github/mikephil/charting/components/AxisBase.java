// Stand-in for MPAndroidChart's AxisBase (not served by any reachable registry): an axis' range, label values and formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

public abstract class AxisBase extends ComponentBase {
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity;
    private boolean customAxisMin;
    private float axisMinimum;
    private float axisMaximum;
    private float[] entries = new float[0];
    private int decimals;
    private ValueFormatter valueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.format(Locale.US, "%." + decimals + "f", value);
        }
    };

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setGranularity(float granularity) { this.granularity = granularity; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter valueFormatter) { this.valueFormatter = valueFormatter; }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }

    /** The values that get a label. */
    public float[] getEntries() { return entries; }

    /**
     * Sets the range from the data's (a minimum set by the code stays) and the label values: with
     * forced labels exactly labelCount values evenly spaced over the range, else steps rounded up
     * to the granularity.
     */
    public void calculate(float dataMin, float dataMax) {
        if (!customAxisMin) axisMinimum = dataMin;
        axisMaximum = Math.max(dataMax, axisMinimum);
        float range = axisMaximum - axisMinimum;
        if (labelCount <= 0) {
            entries = new float[0];
            return;
        }
        // Without granularity the step is the range split evenly and labels start at the minimum,
        // where MPAndroidChart rounds the interval to a round number and places labels at its
        // multiples.
        float step = labelCount > 1 ? range / (labelCount - 1) : 0f;
        if (!forceLabels && granularity > 0 && step > 0) step = (float) Math.ceil(step / granularity) * granularity;
        int count = step > 0 ? Math.min(labelCount, (int) (range / step + 1e-3f) + 1) : 1;
        entries = new float[count];
        for (int i = 0; i < count; i++) entries[i] = axisMinimum + step * i;
        decimals = step > 0 ? Math.max(0, (int) Math.ceil(-Math.log10(step)) + 1) : 2;
    }
}
