// Stand-in for SmartTable's IFormat (not served by any reachable registry): turns a cell value into its text.
package com.bin.david.form.data.format;

public interface IFormat<T> {
    String format(T t);
}
