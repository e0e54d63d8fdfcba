// Stand-in for SmartTable's ICellBackgroundFormat (not served by any reachable registry): background and text colour per cell.
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface ICellBackgroundFormat<T> {
    void drawBackground(Canvas canvas, Rect rect, T t, Paint paint);

    /** 0 keeps the style's text colour. */
    int getTextColor(T t);
}
