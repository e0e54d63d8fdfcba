// Stand-in for SmartTable's FontStyle (not served by any reachable registry): the text style every table draws with.
package com.bin.david.form.data.style;

import android.graphics.Color;
import android.graphics.Paint;

public class FontStyle {
    private static int defaultTextSize = 32;
    private static int defaultTextColor = Color.BLACK;

    public static void setDefaultTextSize(int textSize) {
        defaultTextSize = textSize;
    }

    public static void setDefaultTextColor(int textColor) {
        defaultTextColor = textColor;
    }

    public void fillPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(defaultTextColor);
        paint.setTextSize(defaultTextSize);
        // Always centred here; SmartTable's FontStyle uses each instance's own alignment, size and
        // colour.
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
