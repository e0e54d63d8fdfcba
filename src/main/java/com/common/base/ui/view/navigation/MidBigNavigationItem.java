/*
 * A navigation item that supplies its own layout through getLayout and adds a count badge taken
 * from tv_count. setCount hides the badge at zero and otherwise shows the number.
 */
package com.common.base.ui.view.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.common.baselibrary.R;

@SuppressLint("ViewConstructor")
public class MidBigNavigationItem extends BottomNavigationItem{

    TextView tvCount;

    public MidBigNavigationItem(Context context) {
        super(context);
        tvCount = findViewById(R.id.tv_count);
    }

    @Override
    protected int getLayout() {
        return R.layout.tab_bottom_mid_big_navigation_layout;
    }

    public void setCount(int count) {
        if (count == 0) {
            // INVISIBLE rather than GONE, so the badge keeps its space and the layout does not
            // shift when the count reaches zero.
            tvCount.setVisibility(INVISIBLE);
        } else {
            tvCount.setVisibility(VISIBLE);
            tvCount.setText(String.valueOf(count));
        }
    }
}
