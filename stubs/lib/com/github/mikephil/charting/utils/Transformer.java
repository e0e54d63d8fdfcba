// Stand-in for MPAndroidChart's Transformer (not served by any reachable registry): maps values to pixels of the content area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void setRanges(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xRange = xMax > xMin ? xMax - xMin : 1f;
        this.yMin = yMin;
        this.yRange = yMax > yMin ? yMax - yMin : 1f;
    }

    /**
     * The value is mapped linearly onto the content area with no zoom or drag, unlike
     * MPAndroidChart, whose Transformer also applies the viewport's touch matrix.
     */
    public float getPixelX(float x) {
        RectF content = viewPortHandler.getContentRect();
        return content.left + (x - xMin) / xRange * content.width();
    }

    public float getPixelY(float y) {
        RectF content = viewPortHandler.getContentRect();
        return content.bottom - (y - yMin) / yRange * content.height();
    }
}
