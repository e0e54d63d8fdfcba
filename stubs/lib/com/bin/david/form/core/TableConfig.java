// Stand-in for SmartTable's TableConfig (not served by any reachable registry): a table's paint, styles and settings.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;

/** The table name row and the sequence rows/columns are kept as settings but never drawn by this stand-in. */
public class TableConfig {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final FontStyle tableTitleStyle = new FontStyle();
    private boolean showTableTitle = true;
    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private boolean canVerticalScroll = true;
    private int textLeftOffset = 10;
    private BaseBackgroundFormat columnTitleBackground;
    private ICellBackgroundFormat<CellInfo<?>> contentCellBackgroundFormat;

    public Paint getPaint() { return paint; }
    public FontStyle getTableTitleStyle() { return tableTitleStyle; }
    public boolean isShowTableTitle() { return showTableTitle; }
    public void setShowTableTitle(boolean showTableTitle) { this.showTableTitle = showTableTitle; }
    public boolean isShowXSequence() { return showXSequence; }
    public void setShowXSequence(boolean showXSequence) { this.showXSequence = showXSequence; }
    public boolean isShowYSequence() { return showYSequence; }
    public void setShowYSequence(boolean showYSequence) { this.showYSequence = showYSequence; }
    public boolean isCanVerticalScroll() { return canVerticalScroll; }
    public void setCanVerticalScroll(boolean canVerticalScroll) { this.canVerticalScroll = canVerticalScroll; }
    /** The horizontal padding of every cell's text. */
    public int getTextLeftOffset() { return textLeftOffset; }
    public void setTextLeftOffset(int textLeftOffset) { this.textLeftOffset = textLeftOffset; }
    public BaseBackgroundFormat getColumnTitleBackground() { return columnTitleBackground; }
    public void setColumnTitleBackground(BaseBackgroundFormat columnTitleBackground) { this.columnTitleBackground = columnTitleBackground; }
    public ICellBackgroundFormat<CellInfo<?>> getContentCellBackgroundFormat() { return contentCellBackgroundFormat; }
    public void setContentCellBackgroundFormat(ICellBackgroundFormat<CellInfo<?>> format) { this.contentCellBackgroundFormat = format; }
}
