/*
 * Draws a divider under every RecyclerView item. The Builder collects size, margins and colour,
 * and build copies them into final fields, so a decoration never changes once built.
 * getItemOffsets reserves size pixels under each child, including the last, and onDraw paints into
 * that gap before the items themselves are drawn.
 */
package com.common.base.ui.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given size and colour below each item, inset by the left and right margins.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final int marginLeft;
    private final int marginRight;
    private final Paint mPaint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
        mPaint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets space; with size 0 no gap is reserved and the rectangles have zero
        // height.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // For a 1080-wide list with no padding and margins of 32 and 32, the line runs from x
            // 32 to x 1048, and from the child's bottom down size pixels.
            canvas.drawRect(parent.getPaddingLeft() + marginLeft, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight() - marginRight, child.getBottom() + size, mPaint);
        }
    }

    public static class Builder {
        /**
         * Gives a one-pixel line when size is never called.
         */
        private int size = 1;
        private int marginLeft;
        private int marginRight;
        private int color;

        public Builder(Context context) {
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int left, int right) {
            marginLeft = left;
            marginRight = right;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
