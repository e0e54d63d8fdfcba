// Stand-in for SmartTable's MapPlusColumn (not served by any reachable registry): a column reading one key of each Map row.
package com.bin.david.form.data.column;

import java.util.Map;

public class MapPlusColumn<T> extends Column<T> {

    public MapPlusColumn(String columnName, String fieldName) {
        super(columnName, fieldName);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getData(Object row) {
        return row instanceof Map ? (T) ((Map<?, ?>) row).get(getFieldName()) : null;
    }
}
