// Stand-in for SmartTable's ColumnInfo (not served by any reachable registry): the column whose title was touched.
package com.bin.david.form.data.column;

public class ColumnInfo {
    public final Column<?> column;

    public ColumnInfo(Column<?> column) {
        this.column = column;
    }
}
