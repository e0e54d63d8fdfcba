// Stand-in for MPAndroidChart's IFillFormatter (not served by any reachable registry): the value a filled line is filled down to.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

public interface IFillFormatter {
    /**
     * This takes the concrete LineDataSet and LineChart, unlike MPAndroidChart, which passes an
     * ILineDataSet and a LineDataProvider.
     */
    float getFillLinePosition(LineDataSet dataSet, LineChart chart);
}
