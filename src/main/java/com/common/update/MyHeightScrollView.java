/*
 * ScrollView whose height is capped at 150 dp, so content longer than that scrolls inside the cap.
 */
package com.common.update;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyHeightScrollView extends ScrollView {

    private Context mContext;

    public MyHeightScrollView(Context context) {
        this(context, null);
    }

    public MyHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 150 dp gives
        // 225.5, so 225 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent's height spec is replaced, not combined: AT_MOST lets the view shrink to
            // shorter content but never grow past 150 dp, whatever height the parent offers.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dip2px(mContext, 150), MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
