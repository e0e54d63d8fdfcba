/*
 * Spaces the columns of a StaggeredGridLayoutManager grid and paints strips between and below its
 * items. getItemOffsets adds only a left gap of space pixels to items outside span 0. onDraw then
 * runs drawVertical and drawHorizontal over the visible children, and each of them skips a child
 * whose layout position is below one it has already handled. setDiverColor changes the shared
 * paint, and setNoDraw stops painting while keeping the offsets.
 */
package com.common.base.ui.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.common.util.Utils;

/**
 * Spacing decoration where items with span index 0 get no offset and all others get space on
 * their left. Every child gets a strip drawn to its right and below it.
 */
public class WordGridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap width in pixels, which is also the thickness of every painted strip.
     */
    private int space;
    private int halfSpace;
    private boolean isLeft;
    private boolean isNeedDraw =true;
    private boolean isNeedFirst =true;
    int bottomSize=0;
    private Paint mPaint = new Paint();


    public WordGridSpaceItemDecoration(Context context, int space) {
        this.space = space;
        mPaint.setColor(Color.parseColor("#FFFFFFFF"));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(space);
        halfSpace = space / 2;
        // Converted from 10 dp with Utils.dip2px.
        bottomSize = Utils.dip2px(context,10);
    }

    /**
     * 这个方法是为了判断我们所画的线是否已經画过了
     */
    private boolean wasDividerAlreadyDrawn(int position, RecyclerView parent) {
        // Only a GridLayoutManager can make this return true, for span group index above 0.
        // StaggeredGridLayoutManager does not extend GridLayoutManager, so with that layout no
        // child is skipped here.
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
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        Rect rect = new Rect();
        int curPosition = -1;

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //获取所在的位置
            int position = params.getViewLayoutPosition();
            // Children are handled in increasing layout position, and a child whose position is
            // below the last one handled is skipped.
            if (position < curPosition) {
                continue;
            } else {
                curPosition = position;
            }
            if (!wasDividerAlreadyDrawn(position, parent)) {
                int left = child.getLeft() - params.leftMargin;
                // Adding space makes the bottom strip run past the child's right edge, so it
                // covers the corner where it meets the right-hand strip. For example, a child from
                // 0 to 200 px with space 8 gets a strip from 0 to 208.
                int right = child.getRight() + params.rightMargin + space ;

                // The strip starts just below the child and its bottom margin; getItemOffsets
                // reserves no bottom gap for it.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + space;
                rect.set(left, top, right, bottom);
                canvas.drawRect(rect, mPaint);

            }

        }

    }

    /**
     * 绘制纵向 item 分割线
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        int curPosition = -1;
        Rect rect = new Rect();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (!wasDividerAlreadyDrawn(position, parent)) {
                if (position >= curPosition) {
                    curPosition = position;

                    int top = child.getTop() - params.topMargin;
                    int bottom = child.getBottom() + params.bottomMargin;
                    int left = child.getRight() + params.rightMargin;
                    int right = left + space;
                    rect.set(left, top, right, bottom);
                    canvas.drawRect(rect, mPaint);

                    // Odd layout positions also get a strip from the parent's left edge (x = 0) to
                    // the child's left edge plus its left margin. For example, position 3 with
                    // left 16 and margin 0 fills 0 to 16.
                    if(position%2==1){
                        rect.set(0, top, child.getLeft() + params.leftMargin, bottom);
                        canvas.drawRect(rect, mPaint);
                    }

                }

            }

        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildLayoutPosition(view);
        // This cast is unchecked, so a child whose params are not
        // StaggeredGridLayoutManager.LayoutParams throws ClassCastException; the decoration needs
        // that layout manager.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Span 0 gets no side offset and every other span gets space on its left, so with space 8
        // the gaps fall between columns and none sits at the parent's left edge.
        boolean isHead = lp.getSpanIndex() == 0;

        if (!isHead) {
            outRect.left = space;
            outRect.right = 0;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
        outRect.top = 0;
        outRect.bottom = 0;

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(isNeedDraw) {
            // Vertical strips are painted first and horizontal strips over them, all beneath the
            // children.
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        }

    }
    public void setDiverColor(int color){
        mPaint.setColor(color);
    }

    public void setNeedFirst(boolean needFirst) {
        isNeedFirst = needFirst;
    }

    public void setNoDraw() {
        this.isNeedDraw = false;
    }
}
