// Stand-in for MPAndroidChart's ViewPortHandler (not served by any reachable registry): the chart's content area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    /** The area inside the axis labels where the data is drawn, in view pixels. */
    public RectF getContentRect() {
        // The rect starts empty and gets a size only when something writes into this returned
        // object, unlike MPAndroidChart, which sets it from the chart's size and offsets.
        return contentRect;
    }
}
