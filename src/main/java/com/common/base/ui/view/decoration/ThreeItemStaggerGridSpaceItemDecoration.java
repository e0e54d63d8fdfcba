/*
 * Adds spacing around the items of a three-column StaggeredGridLayoutManager list and paints
 * strips into those gaps. getItemOffsets gives only the middle column (span 1) gaps on its left
 * and right, and gives every item after adapter position 2 a top gap. onDraw then runs
 * drawVertical and drawHorizontal, which call getItemOffsets again for each visible child and fill
 * those gaps with mPaint. setNeedLast changes how far drawVertical extends the middle column's
 * left strip and whether drawHorizontal stops at the last item. setNoDraw stops all painting but
 * leaves the offsets in place.
 */
package com.common.base.ui.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.common.baselibrary.R;

public class ThreeItemStaggerGridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap width in pixels, used both for the offsets and for the thickness of every drawn strip.
     */
    private int space;
    private int halfSpace;
    private boolean isLeft;
    private boolean isNeedDraw =true;
    private boolean isNeedFirst =true;
    private boolean isNeedLast =true;
    /**
     * The fill color comes from R.color.white until setDiverColor replaces it, and every rect
     * drawn uses it.
     */
    private Paint mPaint = new Paint();


    public ThreeItemStaggerGridSpaceItemDecoration(Context context, int space) {
        this.space = space;
        mPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(space);
        halfSpace = space / 2;
    }

    /**
     * 这个方法是为了判断我们所画的线是否已經画过了
     */
    private boolean wasDividerAlreadyDrawn(int position, RecyclerView parent) {
        // Only a GridLayoutManager can make this return true, for positions whose span group index
        // is above 0. StaggeredGridLayoutManager does not extend GridLayoutManager, so under the
        // staggered layout this check never skips a child.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int curSize = spanSizeLookup.getSpanGroupIndex(position, gridLayoutManager.getSpanCount());
            if (curSize > 0)
                return true;
        }
        return false;
    }

    /**
     * 绘制横向 item 分割线
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount;
        RecyclerView.Adapter mAdapter = parent.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int itemCount = mAdapter.getItemCount();
        childCount = parent.getChildCount();
        Rect rect = new Rect();
        // Holds the highest layout position handled so far, so a child whose position is lower
        // than an earlier child's is skipped.
        int curPosition = -1;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //获取所在的位置
            int position = params.getViewLayoutPosition();

            if (position < curPosition) {
                continue;
            } else {
                curPosition = position;
            }
            if (!wasDividerAlreadyDrawn(position, parent)) {
                // With setNeedLast(false), reaching the last adapter item returns from the whole
                // method, so neither that child nor any later child in child order gets a strip.
                if(!isNeedLast&&position==itemCount-1){
                    return;
                }
                //这里设置每个item 图层的偏移值(如果设置)
                Rect offset = new Rect();
                // Offsets are recomputed through getItemOffsets, and the new Rect stays all zero
                // if the child does not use StaggeredGridLayoutManager params.
                getItemOffsets(offset, child, parent, state);

                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin + offset.right;
                // The strip fills the top gap, from the child's top minus offset.top down to the
                // child's top. For example, space 10 and child top 300 at position 5 give top 290
                // and bottom 300; for positions 0 to 2 offset.top is 0, so the rect has zero
                // height.
                int top = child.getTop() - offset.top;
                int bottom = top + offset.top;
                rect.set(left, top, right, bottom);
                canvas.drawRect(rect, mPaint);

            }

        }

    }

    /**
     * 绘制纵向 item 分割线
     */
    public void drawVertical(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        int curPosition = -1;
        RecyclerView.Adapter mAdapter = parent.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int itemCount = mAdapter.getItemCount();
        Rect rect = new Rect();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (!wasDividerAlreadyDrawn(position, parent)) {
                if (position >= curPosition) {
                    curPosition = position;
                    //这里设置每个item 图层的偏移值(如果设置)
                    Rect offset = new Rect();
                    getItemOffsets(offset, child, parent, state);

                    //当偏移值，右方大于0的时候，绘制右方
                    if (offset.right != 0) {
                        int top = child.getTop() - params.topMargin;
                        int bottom = child.getBottom() + params.bottomMargin ;
                        int left = child.getRight() + params.rightMargin;
                        int right = left + space;
                        rect.set(left, top, right, bottom);
                        canvas.drawRect(rect, mPaint);
                    }

                    //当偏移值，左方大于0的时候，绘制左方
                    if (offset.left != 0) {
                        int top = child.getTop() - params.topMargin;
                        // The left strip grows by space so it also covers the top gap of the row
                        // below, except for the final items. For example, with itemCount 12,
                        // positions below 9 grow when isNeedLast is true, and only positions below
                        // 8 grow when it is false.
                        int bottom = child.getBottom() + params.bottomMargin + (position < itemCount-(isNeedLast?3:4)  ? space : 0);
                        int left = child.getLeft() - params.leftMargin - space;
                        int right = left + space;
                        rect.set(left, top, right, bottom);
                        canvas.drawRect(rect, mPaint);
                    }

                }

            }

        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // The first three adapter positions count as the head row and get no top gap.
        boolean isHead = lp.getAbsoluteAdapterPosition() < 3;

        // Spans 0 and 2 get no side offsets, while span 1 gets space on both sides. With space 10,
        // the middle item's content is 20 px narrower than its span; any other span index leaves
        // the side values as they were passed in.
        switch (lp.getSpanIndex()) {
            case 0:
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                break;
            case 1:
                outRect.left = outRect.right = space;
                outRect.bottom = 0;
                break;
            case 2:
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                break;
        }
        outRect.top = isHead ? 0 : space;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Vertical strips are drawn before horizontal ones, and because this is onDraw both are
        // painted beneath the children.
        if(isNeedDraw) {
            drawVertical(c, parent, state);
            drawHorizontal(c, parent, state);
        }

    }
    public void setDiverColor(int color){
        mPaint.setColor(color);
    }

    public void setNeedFirst(boolean needFirst) {
        isNeedFirst = needFirst;
    }

    /**
     * Sets both the last-item cutoff in drawHorizontal and the threshold for lengthening the left
     * strip in drawVertical.
     */
    public void setNeedLast(boolean needLast) {
        isNeedLast = needLast;
    }

    /**
     * Offsets from getItemOffsets still apply after this call; only the painting in onDraw stops.
     */
    public void setNoDraw() {
        this.isNeedDraw = false;
    }
}
