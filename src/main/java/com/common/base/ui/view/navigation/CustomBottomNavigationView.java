/*
 * Lays out a row of equal-width tab items over a full-size background view and keeps one of them
 * checked. Callers add tabs with the add*Tab methods and may set the listener, initPos, the skip
 * index and background animation first. On a changed layout or on notifyDataSetChanged, initView
 * builds the children, wires each item's click and selects initPos. Every selection, by tap or
 * setter, goes through onBottomNavigationItemClick. That method reads and writes mCurrentIndex,
 * asks the listener to veto or report, and may animate the background between the items' colors.
 */
package com.common.base.ui.view.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;


import com.common.baselibrary.R;

import java.util.ArrayList;
import java.util.List;

public class CustomBottomNavigationView extends FrameLayout {
    /**
     * Tabs in the order they were added; an item's index here is its position, its leftMargin slot
     * and the number passed to the listener.
     */
    private List<INavigationItem> mItemData = new ArrayList<>();
    /**
     * -1 means nothing is selected yet. The first selection then sets the background directly
     * instead of animating it.
     */
    private int mCurrentIndex = -1;
    /**
     * Centre of the circular reveal in this view's coordinates, set just before
     * changeViewBackgroundColor runs.
     */
    private int mCenterX, mCenterY;
    private View colorBgView;
    private int mNoSelectItem = -1;
    private boolean mbChangeBg;
    private ColorStateList textColor;
    private INavigationItemClick mItemListener;
    private int initPos = 0;
    boolean isInit = false;
    private boolean isTablet;
    private static final int[] SELECET_STATE_SET = {android.R.attr.state_selected};
    private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    private int mItemHeight;
    private int mItemWidth;
    private int NAVIGATION_HEIGHT;

    /**
     * Reads isTablet, which defaults to true, and the tab text colors, falling back to a list
     * built from the theme, and reads the bar height from a dimension resource.
     */
    public CustomBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyBottomNavigationView);
        isTablet = typedArray.getBoolean(R.styleable.MyBottomNavigationView_isTablat, true);
        if (typedArray.hasValue(R.styleable.MyBottomNavigationView_tabItemTextColor)) {
            textColor = typedArray.getColorStateList(R.styleable.MyBottomNavigationView_tabItemTextColor);
        } else {
            textColor = createDefaultColorStateList();
        }
        NAVIGATION_HEIGHT = context.getResources().getDimensionPixelOffset(R.dimen.navigationBarSize);
        // A TypedArray must be recycled after reading; every value has already been copied out
        // above.
        typedArray.recycle();
    }

    /**
     * Builds a color list from the theme's secondary text color and colorPrimary, or returns null
     * if the theme lacks either attribute. ColorStateList takes the first state set that matches,
     * so the order is disabled, then selected, then the empty set as the catch-all. An enabled
     * selected item gets colorPrimary; an enabled unselected one gets the base default color.
     */
    private ColorStateList createDefaultColorStateList() {
        final TypedValue value = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(android.R.attr.textColorSecondary, value, true)) {
            return null;
        }
        final ColorStateList baseColor = ContextCompat.getColorStateList(getContext(), value.resourceId);

        if (!getContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)) {
            return null;
        }

        // The same TypedValue is reused, so data now holds the resolved colorPrimary, not the
        // secondary text color.
        final int colorPrimary = value.data;
        final int defaultColor = baseColor.getDefaultColor();

        return new ColorStateList(
                new int[][]{
                        DISABLED_STATE_SET,
                        SELECET_STATE_SET,
                        FrameLayout.EMPTY_STATE_SET
                },
                new int[]{
                        baseColor.getColorForState(DISABLED_STATE_SET, defaultColor),
                        colorPrimary,
                        defaultColor
                }
        );
    }

    /**
     * Needs a real width, so it runs from onLayout or notifyDataSetChanged. An empty list returns
     * before isInit is set, so a later layout pass tries again.
     */
    private void initView() {
        if (isInit)
            return;
        if (mItemData.size() == 0) {
            Log.e("TAG", "tree tab count at least one items");
            return;
        }
        isInit = true;
        // Clears any earlier children so a rebuild after notifyDataSetChanged does not add the
        // items a second time.
        this.removeAllViews();
        colorBgView = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(colorBgView, params);
        // Integer division. A width of 1080 with 4 tabs gives 270 each, at leftMargins 0, 270, 540
        // and 810. A width of 1000 with 3 tabs gives 333 each and leaves 1 pixel unused on the
        // right.
        mItemWidth = getWidth() / mItemData.size();
        mItemHeight = LayoutParams.MATCH_PARENT;
        int i = 0;
        for (INavigationItem item : mItemData) {
            // The lambda needs an effectively final copy of the loop counter.
            int finalI = i;
            item.getView().setOnClickListener(view -> onBottomNavigationItemClick(finalI, true));
            LayoutParams params1 = new LayoutParams(mItemWidth, mItemHeight);
            params1.leftMargin = mItemWidth * i;
            item.getView().measure(getWidth(), getHeight());
            this.addView(item.getView(), params1);
            i++;
        }
        // On the first build mCurrentIndex is -1, so initPos goes through the full selection path.
        // On a rebuild where the old index equals initPos, only selectSame fires.
        onBottomNavigationItemClick(initPos, true);
    }

    /**
     * Reselecting the current index only calls selectSame. The listener can veto a new index
     * through interceptSelect, and then nothing changes. When i equals mNoSelectItem, checked
     * states and mCurrentIndex stay as they are, but onSelect is still called if notifyFragment is
     * true.
     */
    private void onBottomNavigationItemClick(int i, boolean notifyFragment) {
        if (mCurrentIndex == i) {
            if (mItemListener != null) {
                mItemListener.selectSame(i);
            }
            return;
        }
        if (mNoSelectItem != i) {
            if (mItemListener != null && mItemListener.interceptSelect(i))
                return;
            /*改变颜色*/
            int j = 0;
            for (INavigationItem item : mItemData) {
                if (j == i) {
                    item.setChecked(true);
                    if (mbChangeBg) {
                        if (mCurrentIndex != -1) {
                            // Centre of tab j, assuming equal widths. With a width of 270 and j =
                            // 2, that is 135 + 540 = 675.
                            mCenterX = item.getView().getWidth() / 2 + (item.getView().getWidth() * j);
                            mCenterY = item.getView().getHeight() / 2;
                            int oldColor = mItemData.get(mCurrentIndex).getBgColor();
                            int newColor = mItemData.get(i).getBgColor();
                            changeViewBackgroundColor(CustomBottomNavigationView.this, oldColor, newColor);
                        } else {
                            this.setBackgroundColor(mItemData.get(i).getBgColor());
                        }

                    }
                } else {
                    item.setChecked(false);
                }
                j++;
            }
            // Updated only after the loop, because the loop still reads the old index to find
            // oldColor.
            mCurrentIndex = i;
        }

        if (mItemListener != null && notifyFragment) {
            mItemListener.onSelect(i);
        }
    }

    public void addBigIconTab(String lable, int normalResId, int selectResId) {
        MidBigNavigationItem item = new MidBigNavigationItem(getContext());
        item.setItemData(lable, normalResId, selectResId);
        item.setClipChildren(false);
        item.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_bottom_text));
        item.setItemPosition(mItemData.size());
        mItemData.add(item);
    }

    public void addIconTab(String lable, int normalResId, int selectResId) {
        BottomNavigationItem item = new BottomNavigationItem(getContext());
        item.setItemData(lable, normalResId, selectResId);
        item.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_bottom_text));
        item.setItemPosition(mItemData.size());
        mItemData.add(item);
    }

    public void addSvgTab(String lable, int normalResId, int selectResId) {
        BottomNavigationItem item = new BottomNavigationItem(getContext());
        item.setItemData(lable, normalResId, selectResId, true);
        item.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_bottom_text));
        item.setItemPosition(mItemData.size());
        mItemData.add(item);
    }


    /**
     * On Lollipop and later, colorBgView takes the new color at once and is revealed in a circle
     * from mCenterX/mCenterY. The radius is the larger side, for example 1080 for a 1080x150 bar.
     * When the reveal ends, this view's own background is set to endColor. Older versions fade the
     * given view's background between the two colors over 150 ms.
     */
    void changeViewBackgroundColor(final View view, final int originColor, final int endColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int radius = Math.max(view.getWidth(), view.getHeight());//半径
            colorBgView.setBackgroundColor(endColor);//完成后的颜色
            Animator animator = ViewAnimationUtils.createCircularReveal(colorBgView, mCenterX, mCenterY, 0, radius);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setBackgroundColor(endColor);
                }
            });
            animator.start();
        } else {
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), originColor, endColor);
            valueAnimator.addUpdateListener(animation -> view.setBackgroundColor((Integer) animation.getAnimatedValue()));
            valueAnimator.setDuration(150);
            valueAnimator.start();
        }
    }

    public int getCurrentSelect() {
        return mCurrentIndex;
    }

    /**
     * Casts to BottomNavigationItem, which every add*Tab method produces, since
     * MidBigNavigationItem extends it. An index outside the list throws IndexOutOfBoundsException.
     */
    public BottomNavigationItem getItem(int pos) {
        return (BottomNavigationItem) mItemData.get(pos);
    }

    /**
     * 测量子view的宽高
     */
    @Override
    protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        // Passes 0 as padding, so this view's padding is not subtracted from the child's spec.
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    public void notifyDataSetChanged() {
        // Clearing the flag lets initView pass its guard and rebuild from the current list.
        isInit = false;
        initView();
        Log.e("TAG", "tree tab data size:" + mItemData.size());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Builds only on layouts where the bounds changed. initView's own guard stops repeat
        // builds.
        if (!changed)
            return;
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes whatever the mode, so wrap_content under an AT_MOST spec still fills
        // all the space offered.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setCanChangBg(boolean mbChange) {
        this.mbChangeBg = mbChange;
    }

    public void setInitPos(int pos) {
        this.initPos = pos;
    }

    public void setOnNavigationClick(INavigationItemClick listener) {
        this.mItemListener = listener;
    }

    public void setSelectItem(int index) {
        onBottomNavigationItemClick(index, true);
    }

    /**
     * Same path as setSelectItem except onSelect is skipped; selectSame and interceptSelect are
     * still called.
     */
    public void setSelectItemNoCllBack(int index) {
        onBottomNavigationItemClick(index, false);
    }

    /**
     * A tap on this index leaves the checked state and mCurrentIndex alone but can still report
     * onSelect.
     */
    public void setUnSelectItem(int pos) {
        mNoSelectItem = pos;
    }
}
