// Stand-in for SmartTable's LineStyle (not served by any reachable registry): the grid line style every table draws with.
package com.bin.david.form.data.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public class LineStyle {
    private static int defaultLineColor = Color.GRAY;
    private static float defaultLineSize = 2f;

    public static void setDefaultLineColor(int lineColor) {
        defaultLineColor = lineColor;
    }

    public static void setDefaultLineSize(Context context, float dp) {
        defaultLineSize = dp * context.getResources().getDisplayMetrics().density;
    }

    public static void fillPaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(defaultLineColor);
        paint.setStrokeWidth(defaultLineSize);
    }
}
