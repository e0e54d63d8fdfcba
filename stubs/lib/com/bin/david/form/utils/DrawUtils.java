// Stand-in for SmartTable's DrawUtils (not served by any reachable registry): text placement helpers.
package com.bin.david.form.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DrawUtils {

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (fm.descent - fm.ascent);
    }

    /** The x to draw at so the text sits in [left, right] with the paint's alignment. */
    public static int getTextCenterX(int left, int right, Paint paint) {
        switch (paint.getTextAlign()) {
            case LEFT: return left;
            case RIGHT: return right;
            default: return (left + right) / 2;
        }
    }

    /** The baseline that centres the text vertically on centerY. */
    public static int getTextCenterY(int centerY, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (centerY - (fm.ascent + fm.descent) / 2);
    }

    public static void drawSingleText(Canvas c, Paint paint, Rect rect, String text) {
        c.drawText(text, getTextCenterX(rect.left, rect.right, paint), getTextCenterY(rect.centerY(), paint), paint);
    }
}
