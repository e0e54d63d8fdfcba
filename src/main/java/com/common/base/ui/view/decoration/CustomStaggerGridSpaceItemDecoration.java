/*
 * Spaces the items of a staggered-grid RecyclerView and paints the gaps. getItemOffsets gives the
 * item at position 0 only a bottom gap. Each later item gets a gap of `space` pixels on its outer
 * side, with span 0 treated as the left column and any other span as the right. onDraw fills
 * strips with one shared Paint: drawVertical paints strips right of items plus left-edge strips
 * for left-column items, then drawHorizontal paints strips below items. The setters change the
 * colour, the first item's gap and whether anything is painted.
 */
package com.common.base.ui.view.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CustomStaggerGridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, used both as the item offset and as the thickness of every painted strip.
     */
    private int space;
    /**
     * Fill for all strips; opaque white until setDiverColor replaces it.
     */
    private Paint mPaint;
    /**
     * Read only in onDraw; once setNoDraw clears it, offsets still apply but nothing is painted.
     */
    private boolean isNeedDraw = true;
    /**
     * Affects only the bottom offset of position 0.
     */
    private boolean isNeedFirst = true;
    private int halfSpace;
    private boolean isLeft;

    /**
     * StaggeredGridLayoutManager 列表的间隔装饰
     *
     * @param space 间隔
     */
    public CustomStaggerGridSpaceItemDecoration(int space) {
        this.space = space;
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#FFFFFFFF"));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(space);
        halfSpace = space / 2;
    }

    /**
     * Only a GridLayoutManager can make this true, for items in any span group after the first;
     * with any other layout manager, including a staggered one, it returns false, so every child
     * gets its strips.
     */
    private boolean wasDividerAlreadyDrawn(final int position, RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            final int spanGroupIndex = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, layoutManager.getSpanCount());

            return spanGroupIndex > 0;
        }

        return false;
    }


    /**
     * 绘制 水平 分隔 space（在每个子view下方）
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        int left;
        int right;
        int top;
        int bottom;

        Rect mRect = new Rect();
        // Starting at -1 lets the first child always pass the position check.
        int firstPosition = -1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int currentPosition = layoutParams.getViewLayoutPosition();
            // Children are visited in child order; one whose layout position is below the last
            // handled position is skipped. For example, positions 3, 5, 4 give strips for 3 and 5
            // only.
            if (currentPosition >= firstPosition) {
                if (!wasDividerAlreadyDrawn(currentPosition, parent)) {
                    left = child.getLeft() - layoutParams.leftMargin;
                    // Extending `space` pixels past the right edge lets this strip reach across
                    // the vertical strip drawn beside the child.
                    right = child.getRight() + layoutParams.rightMargin + space;
                    top = child.getBottom() + layoutParams.bottomMargin;
                    bottom = top + space;
                    mRect.set(left, top, right, bottom);
                    c.drawRect(mRect, mPaint);
                }
                firstPosition = currentPosition;
            }
        }
    }

    /**
     * 绘制 竖直 分隔 space
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        int top;
        int left;
        int right;
        int bottom;

        Rect mRect = new Rect();
        int firstPosition = -1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int currentPosition = layoutParams.getViewLayoutPosition();
            if (!wasDividerAlreadyDrawn(currentPosition, parent)) {
                // Same skip rule as drawHorizontal, except firstPosition only advances for
                // children that pass the check above.
                if (currentPosition >= firstPosition) {
                    top = child.getTop() - layoutParams.topMargin;
                    bottom = child.getBottom() + layoutParams.bottomMargin;
                    // 将每个子view都在右边画上一个竖直的分隔符
                    left = child.getRight() + layoutParams.rightMargin;
                    right = left + space;
                    mRect.set(left, top, right, bottom);
                    c.drawRect(mRect, mPaint);

                    // Left-column items, chosen as in getItemOffsets, also get a strip from x = 0 to
                    // the child's left edge, covering the left inset. For example, with left 20 and
                    // leftMargin 0, the strip spans 0 to 20.
                    if (currentPosition == 1 || currentPosition > 1 && ((StaggeredGridLayoutManager.LayoutParams) layoutParams).getSpanIndex() == 0) {
                        left = 0;
                        right = left + child.getLeft() + layoutParams.leftMargin;
                        mRect.set(left, top, right, bottom);
                        c.drawRect(mRect, mPaint);
                    }

                    firstPosition = currentPosition;
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //check the position of item to be the first item
        int currentPosition = parent.getChildLayoutPosition(view);
        // Position 0 gets no side offsets; only its bottom gap varies, with isNeedFirst.
        if (currentPosition == 0) {
            if (isNeedFirst) {
                outRect.top = 0;
                outRect.bottom = space;
            } else {
                outRect.top = 0;
                outRect.bottom = 0;
            }
        } else {
            // The cast requires a StaggeredGridLayoutManager; with any other manager it throws
            // ClassCastException.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = lp.getSpanIndex();
            //check column
            boolean leftColumn;
            // Position 1 counts as left column whatever its span. With space 16: position 1 gets
            // left 16, a later span-0 item left 16, a span-1 item right 16.
            if (currentPosition == 1) {
                leftColumn = true;
            } else {
                leftColumn = spanIndex == 0;
            }
            if (!leftColumn) {
                outRect.left = 0;
                outRect.right = space;
                outRect.bottom = 0;
            } else {
                outRect.left = space;
                outRect.right = 0;
                outRect.bottom = 0;
            }

            // Offsets add no vertical gap between later items; only position 0 can get one.
            outRect.top = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before item views draw, so strips sit beneath items and show only where
        // items leave space uncovered.
        if (isNeedDraw) {
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        }
    }


    /**
     * The new colour is used on the next draw; nothing here triggers a redraw.
     */
    public void setDiverColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Read when offsets are computed, so it takes effect when items are next laid out.
     */
    public void setNeedFirst(boolean needFirst) {
        isNeedFirst = needFirst;
    }

    public void setNoDraw() {
        this.isNeedDraw = false;
    }
}
