// Stand-in for SmartTable's TitleImageDrawFormat (not served by any reachable registry): a column title with an icon after its text.
package com.bin.david.form.data.format.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.utils.DrawUtils;

public abstract class TitleImageDrawFormat {
    private final int imageWidth;
    private final int imageHeight;
    private final int drawPadding;

    /** direction: where the icon goes; this stand-in always puts it after (right of) the text. */
    public TitleImageDrawFormat(int imageWidth, int imageHeight, int direction, int drawPadding) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.drawPadding = drawPadding;
    }

    public abstract Context getContext();

    /** The icon's drawable id for this column's title, 0 for none. */
    public abstract int getResourceID(Column<?> column);

    public int measureWidth(Column<?> column, TableConfig config) {
        return (int) config.getPaint().measureText(column.getColumnName()) + drawPadding + imageWidth;
    }

    public int measureHeight(TableConfig config) {
        return Math.max(DrawUtils.getTextHeight(config.getPaint()), imageHeight);
    }

    public void draw(Canvas c, Column<?> column, Rect rect, TableConfig config) {
        Paint paint = config.getPaint();
        String text = column.getColumnName();
        int resourceId = getResourceID(column);
        if (resourceId == 0) {
            DrawUtils.drawSingleText(c, paint, rect, text);
            return;
        }
        int textWidth = (int) paint.measureText(text);
        int left = rect.centerX() - (textWidth + drawPadding + imageWidth) / 2;
        DrawUtils.drawSingleText(c, paint, new Rect(left, rect.top, left + textWidth, rect.bottom), text);
        Drawable icon = getContext().getDrawable(resourceId);
        int iconLeft = left + textWidth + drawPadding;
        int iconTop = rect.centerY() - imageHeight / 2;
        icon.setBounds(iconLeft, iconTop, iconLeft + imageWidth, iconTop + imageHeight);
        icon.draw(c);
    }
}
