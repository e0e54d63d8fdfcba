// Stand-in for SmartTable's table view (not served by any reachable registry): a plain grid drawn through the code's formats.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.title.TitleImageDrawFormat;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DrawUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Column titles (parents above their children), then one row per item of the table data. Fixed
 * leading columns stay put while the others scroll sideways by drag. A tap on a title goes to the
 * OnColumnClickListener, a tap on a cell to its column's OnColumnItemClickListener.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SmartTable<T> extends View {

    public interface OnColumnClickListener {
        void onClick(ColumnInfo columnInfo);
    }

    private static class Cell {
        final Column<?> column;
        final Rect rect;
        final boolean fixed;

        Cell(Column<?> column, Rect rect, boolean fixed) {
            this.column = column;
            this.rect = rect;
            this.fixed = fixed;
        }
    }

    private static final int VERTICAL_PADDING = 10;

    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private OnColumnClickListener onColumnClickListener;
    private final Paint backgroundPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final List<Column<?>> leaves = new ArrayList<>();
    private final List<Cell> titleCells = new ArrayList<>();
    private final List<Cell> leafCells = new ArrayList<>();
    private int[] rowBottoms = new int[0];
    private int titleHeight;
    private int depth;
    private int tableWidth;
    private int fixedWidth;
    private int translateX;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TableConfig getConfig() { return config; }

    public TableData<T> getTableData() { return tableData; }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        fillDatas();
        requestLayout();
        invalidate();
    }

    public void setOnColumnClickListener(OnColumnClickListener onColumnClickListener) {
        this.onColumnClickListener = onColumnClickListener;
    }

    /** Sorts the rows by the column's values (its comparator if set), descending when isReverse; a stable sort that negates the comparison for descending, so ties keep their order. */
    public void setSortColumn(Column<?> column, boolean isReverse) {
        column.setReverseSort(isReverse);
        if (tableData == null) return;
        List<T> rows = new ArrayList<>();
        for (T row : tableData.getT()) {
            int i = rows.size();
            while (i > 0 && (isReverse ? -1 : 1) * compare(column, rows.get(i - 1), row) > 0) i--;
            rows.add(i, row);
        }
        tableData.setT(rows);
        fillDatas();
        requestLayout();
        invalidate();
    }

    /** The table's view state, its sideways scroll, for the code's StateRecycleView. */
    public Bundle genderState() {
        Bundle bundle = new Bundle();
        bundle.putInt("translateX", translateX);
        return bundle;
    }

    public void restoreForce(Bundle bundle) {
        translateX = bundle.getInt("translateX");
        invalidate();
    }

    private static int compare(Column column, Object row1, Object row2) {
        Object a = column.getData(row1);
        Object b = column.getData(row2);
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (column.getComparator() != null) return column.getComparator().compare(a, b);
        if (a instanceof Comparable) return ((Comparable) a).compareTo(b);
        return column.format(a).compareTo(column.format(b));
    }

    private void fillDatas() {
        leaves.clear();
        if (tableData == null) return;
        for (Column<?> column : tableData.getColumns()) addLeaves(column);
        for (Column leaf : leaves) {
            List datas = new ArrayList();
            for (T row : tableData.getT()) datas.add(leaf.getData(row));
            leaf.setDatas(datas);
        }
    }

    private void addLeaves(Column<?> column) {
        if (!column.isParent()) leaves.add(column);
        for (Column<?> child : column.getChildren()) addLeaves(child);
    }

    private int depthOf(Column<?> column) {
        int childDepth = 0;
        for (Column<?> child : column.getChildren()) childDepth = Math.max(childDepth, depthOf(child));
        return childDepth + 1;
    }

    private void fillPaint() {
        config.getTableTitleStyle().fillPaint(config.getPaint());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutTable();
        int height = rowBottoms.length == 0 ? depth * titleHeight : rowBottoms[rowBottoms.length - 1];
        setMeasuredDimension(resolveSize(tableWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private void layoutTable() {
        titleCells.clear();
        leafCells.clear();
        rowBottoms = new int[0];
        depth = tableWidth = fixedWidth = 0;
        if (tableData == null) return;
        TitleImageDrawFormat titleFormat = tableData.getTitleDrawFormat();
        fillPaint();
        titleHeight = (titleFormat != null ? titleFormat.measureHeight(config)
                : DrawUtils.getTextHeight(config.getPaint())) + 2 * VERTICAL_PADDING;
        Map<Column<?>, Integer> widths = new HashMap<>();
        for (Column<?> column : tableData.getColumns()) {
            depth = Math.max(depth, depthOf(column));
            measureWidth(column, widths);
        }
        for (Column<?> column : tableData.getColumns()) {
            int width = widths.get(column);
            place(column, 0, tableWidth, width, column.isFixed(), widths);
            tableWidth += width;
            if (column.isFixed()) fixedWidth = tableWidth;
        }
        rowBottoms = new int[tableData.getT().size()];
        int y = depth * titleHeight;
        for (int row = 0; row < rowBottoms.length; row++) {
            int height = 0;
            for (Column leaf : leaves) {
                fillPaint();
                int cellHeight = leaf.getDrawFormat().measureHeight(leaf, row, config) + 2 * VERTICAL_PADDING;
                height = Math.max(height, Math.max(leaf.getMinHeight(), cellHeight));
            }
            y += height;
            rowBottoms[row] = y;
        }
    }

    private int measureWidth(Column column, Map<Column<?>, Integer> widths) {
        int padding = 2 * config.getTextLeftOffset();
        int width = 0;
        for (Object child : column.getChildren()) width += measureWidth((Column) child, widths);
        if (!column.isParent()) {
            for (int row = 0; row < column.getDatas().size(); row++) {
                fillPaint();
                width = Math.max(width, column.getDrawFormat().measureWidth(column, row, config) + padding);
            }
        }
        fillPaint();
        TitleImageDrawFormat titleFormat = tableData.getTitleDrawFormat();
        int titleWidth = titleFormat != null ? titleFormat.measureWidth(column, config)
                : (int) config.getPaint().measureText(column.getColumnName());
        width = Math.max(Math.max(width, titleWidth + padding), column.getMinWidth());
        widths.put(column, width);
        return width;
    }

    /** Lays out the title cells of a column and its children; the last child takes any spare width. */
    private void place(Column<?> column, int level, int left, int width, boolean fixed, Map<Column<?>, Integer> widths) {
        int bottom = (column.isParent() ? level + 1 : depth) * titleHeight;
        Cell cell = new Cell(column, new Rect(left, level * titleHeight, left + width, bottom), fixed);
        titleCells.add(cell);
        if (!column.isParent()) leafCells.add(cell);
        List<Column<?>> children = column.getChildren();
        int x = left;
        for (int i = 0; i < children.size(); i++) {
            int childWidth = i == children.size() - 1 ? left + width - x : widths.get(children.get(i));
            place(children.get(i), level + 1, x, childWidth, fixed, widths);
            x += childWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tableData == null) return;
        translateX = Math.max(0, Math.min(translateX, tableWidth - getWidth()));
        canvas.save();
        canvas.clipRect(fixedWidth, 0, getWidth(), getHeight());
        canvas.translate(-translateX, 0);
        drawCells(canvas, false);
        canvas.restore();
        drawCells(canvas, true);
    }

    private void drawCells(Canvas canvas, boolean fixed) {
        Paint paint = config.getPaint();
        TitleImageDrawFormat titleFormat = tableData.getTitleDrawFormat();
        for (Cell cell : titleCells) {
            if (cell.fixed != fixed) continue;
            if (config.getColumnTitleBackground() != null) {
                config.getColumnTitleBackground().drawBackground(canvas, cell.rect, backgroundPaint);
            }
            fillPaint();
            if (titleFormat != null) titleFormat.draw(canvas, cell.column, cell.rect, config);
            else DrawUtils.drawSingleText(canvas, paint, cell.rect, cell.column.getColumnName());
            drawGrid(canvas, cell.rect);
        }
        ICellBackgroundFormat<CellInfo<?>> background = config.getContentCellBackgroundFormat();
        for (Cell cell : leafCells) {
            if (cell.fixed != fixed) continue;
            Column column = cell.column;
            for (int row = 0; row < rowBottoms.length; row++) {
                Rect rect = new Rect(cell.rect.left, row == 0 ? cell.rect.bottom : rowBottoms[row - 1],
                        cell.rect.right, rowBottoms[row]);
                Object data = column.getDatas().get(row);
                CellInfo cellInfo = new CellInfo(data, row, column, column.format(data));
                if (background != null) background.drawBackground(canvas, rect, cellInfo, backgroundPaint);
                fillPaint();
                int textColor = background != null ? background.getTextColor(cellInfo) : 0;
                if (textColor != 0) paint.setColor(textColor);
                if (data != null) column.getDrawFormat().draw(canvas, rect, cellInfo, config);
                drawGrid(canvas, rect);
            }
        }
    }

    private void drawGrid(Canvas canvas, Rect rect) {
        LineStyle.fillPaint(linePaint);
        canvas.drawRect(rect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only sideways drags move this stub, and config's canVerticalScroll is never
                // read. The library's SmartTable also scrolls its content vertically within its
                // own bounds.
                if (!dragging && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    translateX = Math.max(0, Math.min(translateX + (int) (lastX - x), tableWidth - getWidth()));
                    invalidate();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) click(x, event.getY());
                break;
        }
        return true;
    }

    private void click(float x, float y) {
        if (tableData == null) return;
        boolean fixed = x < fixedWidth;
        int tableX = (int) (fixed ? x : x + translateX);
        int titleBottom = depth * titleHeight;
        if (y < titleBottom) {
            for (Cell cell : titleCells) {
                if (cell.fixed == fixed && cell.rect.contains(tableX, (int) y) && onColumnClickListener != null) {
                    onColumnClickListener.onClick(new ColumnInfo(cell.column));
                }
            }
            return;
        }
        int row = 0;
        while (row < rowBottoms.length && y >= rowBottoms[row]) row++;
        if (row == rowBottoms.length) return;
        for (Cell cell : leafCells) {
            if (cell.fixed != fixed || tableX < cell.rect.left || tableX >= cell.rect.right) continue;
            Column column = cell.column;
            Object data = column.getDatas().get(row);
            Column.OnColumnItemClickListener listener = column.getOnColumnItemClickListener();
            if (listener != null && data != null) listener.onClick(column, column.format(data), data, row);
        }
    }
}
