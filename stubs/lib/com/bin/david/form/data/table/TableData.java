// Stand-in for SmartTable's TableData (not served by any reachable registry): the rows, the columns and the title format.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.title.TitleImageDrawFormat;

import java.util.List;

public class TableData<T> {
    private final String tableName;
    private List<T> t;
    private final List<Column<?>> columns;
    private TitleImageDrawFormat titleDrawFormat;

    public TableData(String tableName, List<T> t, List<Column<?>> columns) {
        this.tableName = tableName;
        this.t = t;
        this.columns = columns;
    }

    public String getTableName() { return tableName; }
    public List<T> getT() { return t; }
    public void setT(List<T> t) { this.t = t; }
    public List<Column<?>> getColumns() { return columns; }
    /**
     * Null until set in this stub, unlike SmartTable, whose TableData starts with a default title
     * draw format.
     */
    public TitleImageDrawFormat getTitleDrawFormat() { return titleDrawFormat; }
    public void setTitleDrawFormat(TitleImageDrawFormat titleDrawFormat) { this.titleDrawFormat = titleDrawFormat; }
}
