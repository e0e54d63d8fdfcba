/*
 * Draws an inline image centred vertically between the line's top and bottom, and reshapes the
 * line's font metrics around the image's height. getSize runs during layout and sets the ascent
 * and descent that later reach draw as its top and bottom arguments.
 */
package com.common.base.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }
    /**
     * True when the paint's ascent-to-descent height is larger than the height of the drawable's
     * bounds.
     */
    boolean check(Paint paint, Drawable d){
        FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        float abs = fontMetricsInt.descent - fontMetricsInt.ascent;

        if (abs > d.getBounds().bottom - d.getBounds().top) {
            return true;
        }
        return false;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();

        if(check(paint, d)){
            canvas.save();
            // Uses bounds.bottom as the image height, which holds when the bounds start at 0; for
            // example top 0, bottom 60 and image height 40 give transY (60 - 0 - 40) / 2 + 0 = 10.
            int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
        else{
            canvas.save();
            int transY = (bottom - top - d.getBounds().bottom) / 2 + top;

            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Holds a quarter of the font height. With font height 40 and image height 60, this is
            // 10, halfDrHeight is 30 and off is 20, so ascent becomes -40 and descent 20, a
            // 60-pixel line that matches the image.
            int halfFontHeight = fontHeight / 4;
            int halfDrHeight = drHeight / 2;

            int off = halfDrHeight - halfFontHeight;

            fm.ascent = -halfDrHeight - halfFontHeight;
            fm.top = fm.ascent;
            fm.bottom = off ;//修改文字行距
            fm.descent = off;
        }
        // The drawable's right edge is the advance width; when fm is null, only this width is
        // reported and the metrics stay untouched.
        return rect.right;
    }
}
