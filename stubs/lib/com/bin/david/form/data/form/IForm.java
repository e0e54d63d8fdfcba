// Stand-in for SmartTable's IForm (not served by any reachable registry): a cell object of a form table.
package com.bin.david.form.data.form;

import android.graphics.Paint;

public interface IForm {
    int getSpanWidthSize();

    int getSpanHeightSize();

    Paint.Align getAlign();
}
