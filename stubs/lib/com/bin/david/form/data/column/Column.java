// Stand-in for SmartTable's Column (not served by any reachable registry): a table column, leaf or parent.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Column<T> {

    public interface OnColumnItemClickListener<T> {
        void onClick(Column<T> column, String value, T t, int position);
    }

    private final String columnName;
    private String fieldName;
    private final List<Column<?>> children;
    private List<T> datas = new ArrayList<>();
    private IFormat<T> format;
    private TextDrawFormat<T> drawFormat = new TextDrawFormat<>();
    private Comparator<T> comparator;
    private OnColumnItemClickListener<T> onColumnItemClickListener;
    private boolean fixed;
    private boolean reverseSort;
    private int minWidth;
    private int minHeight;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
        this.children = new ArrayList<>();
    }

    public Column(String columnName, Column<?>... children) {
        this.columnName = columnName;
        this.children = new ArrayList<>(Arrays.asList(children));
    }

    /** The cell value of this column in one row of the table data. */
    public T getData(Object row) {
        // This stub always returns null, so a plain Column shows empty cells and sorts all rows as
        // equal. The library's Column reads the row's field named by fieldName.
        return null;
    }

    public String format(T t) {
        if (t == null) return "";
        return format != null ? format.format(t) : t.toString();
    }

    public String getColumnName() { return columnName; }
    public String getFieldName() { return fieldName; }
    public boolean isParent() { return !children.isEmpty(); }
    public List<Column<?>> getChildren() { return children; }
    public List<T> getDatas() { return datas; }
    public void setDatas(List<T> datas) { this.datas = datas; }
    public IFormat<T> getFormat() { return format; }
    public void setFormat(IFormat<T> format) { this.format = format; }
    public TextDrawFormat<T> getDrawFormat() { return drawFormat; }
    public void setDrawFormat(TextDrawFormat<T> drawFormat) { this.drawFormat = drawFormat; }
    public Comparator<T> getComparator() { return comparator; }
    public void setComparator(Comparator<T> comparator) { this.comparator = comparator; }
    public OnColumnItemClickListener<T> getOnColumnItemClickListener() { return onColumnItemClickListener; }
    public void setOnColumnItemClickListener(OnColumnItemClickListener<T> listener) { this.onColumnItemClickListener = listener; }
    public boolean isFixed() { return fixed; }
    public void setFixed(boolean fixed) { this.fixed = fixed; }
    public boolean isReverseSort() { return reverseSort; }
    public void setReverseSort(boolean reverseSort) { this.reverseSort = reverseSort; }
    public int getMinWidth() { return minWidth; }
    public void setMinWidth(int minWidth) { this.minWidth = minWidth; }
    public int getMinHeight() { return minHeight; }
    public void setMinHeight(int minHeight) { this.minHeight = minHeight; }
}
