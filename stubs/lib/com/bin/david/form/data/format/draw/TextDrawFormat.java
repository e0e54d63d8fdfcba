// Stand-in for SmartTable's TextDrawFormat (not served by any reachable registry): measures and draws a cell's formatted text.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.utils.DrawUtils;

public class TextDrawFormat<T> {

    public int measureWidth(Column<T> column, int position, TableConfig config) {
        int width = 0;
        for (String line : lines(column, position)) {
            width = Math.max(width, (int) config.getPaint().measureText(line));
        }
        return width;
    }

    public int measureHeight(Column<T> column, int position, TableConfig config) {
        return lines(column, position).length * DrawUtils.getTextHeight(config.getPaint());
    }

    /** Draws the lines of the formatted value centred in the cell. */
    public void draw(Canvas c, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
        // The paint is drawn with as it comes, so no colour or size is set here, unlike
        // SmartTable, which first fills it from the content style and the content background
        // format's text colour.
        Paint paint = config.getPaint();
        String[] lines = cellInfo.value.split("\n");
        int lineHeight = DrawUtils.getTextHeight(paint);
        int top = rect.centerY() - lineHeight * lines.length / 2;
        for (int i = 0; i < lines.length; i++) {
            c.drawText(lines[i], DrawUtils.getTextCenterX(rect.left, rect.right, paint),
                    DrawUtils.getTextCenterY(top + lineHeight * i + lineHeight / 2, paint), paint);
        }
    }

    private String[] lines(Column<T> column, int position) {
        return column.format(column.getDatas().get(position)).split("\n");
    }
}
