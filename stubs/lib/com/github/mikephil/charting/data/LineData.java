// Stand-in for MPAndroidChart's LineData (not served by any reachable registry): the data sets a LineChart shows.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(List<LineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<LineDataSet> getDataSets() { return dataSets; }
}
