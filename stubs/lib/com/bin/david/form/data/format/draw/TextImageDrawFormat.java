// Stand-in for SmartTable's TextImageDrawFormat (not served by any reachable registry): a text format with an icon at the cell's right.
package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;

public abstract class TextImageDrawFormat<T> extends TextDrawFormat<T> {
    private final int imageWidth;
    private final int imageHeight;
    private final int iconMarginRight;
    private final int iconMarginLeft;
    private final TextDrawFormat<T> textDrawFormat;

    public TextImageDrawFormat(int imageWidth, int imageHeight, int iconMarginRight, int iconMarginLeft,
                               TextDrawFormat<T> textDrawFormat) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.iconMarginRight = iconMarginRight;
        this.iconMarginLeft = iconMarginLeft;
        this.textDrawFormat = textDrawFormat;
    }

    public abstract Context getContext();

    /** The icon's drawable id for this cell, 0 for none. */
    public abstract int getResourceID(T t, String value, int position);

    @Override
    public int measureWidth(Column<T> column, int position, TableConfig config) {
        return textDrawFormat.measureWidth(column, position, config) + iconMarginLeft + imageWidth + iconMarginRight;
    }

    @Override
    public int measureHeight(Column<T> column, int position, TableConfig config) {
        return Math.max(textDrawFormat.measureHeight(column, position, config), imageHeight);
    }

    @Override
    public void draw(Canvas c, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
        int resourceId = getResourceID(cellInfo.data, cellInfo.value, cellInfo.row);
        if (resourceId == 0) {
            textDrawFormat.draw(c, rect, cellInfo, config);
            return;
        }
        int iconRight = rect.right - iconMarginRight;
        int iconLeft = iconRight - imageWidth;
        textDrawFormat.draw(c, new Rect(rect.left, rect.top, iconLeft - iconMarginLeft, rect.bottom), cellInfo, config);
        Drawable icon = getContext().getDrawable(resourceId);
        int iconTop = rect.centerY() - imageHeight / 2;
        icon.setBounds(iconLeft, iconTop, iconRight, iconTop + imageHeight);
        icon.draw(c);
    }
}
