/*
 * Builds one tab of a bottom navigation bar as a vertical, centered LinearLayout inflated from
 * getLayout(), holding an icon and a label. setItemData stores the title and the checked and
 * unchecked drawable ids, and setChecked then swaps the icon and adjusts the label according to
 * the mode. In shifting mode the unchecked label is hidden and shown at half scale; in scale mode
 * the icon's top margin moves and the label shrinks; otherwise only the icon and the selected
 * state change. isInit makes the first setChecked apply changes at once, while later calls animate
 * over time milliseconds. setItemData must run before setChecked in non-SVG mode, because a zero
 * drawable id cannot be loaded.
 */
package com.common.base.ui.view.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.PointerIconCompat;
import androidx.core.view.ViewCompat;

import com.common.baselibrary.R;
import com.common.util.SvgAdapterUtil;
import com.common.util.Utils;
import com.common.util.ViewHelper;

public class BottomNavigationItem extends LinearLayout implements INavigationItem {
    /**
     * Marks an item with no position yet; getItemPosition returns it until setItemPosition is
     * called.
     */
    public static final int INVALID_ITEM_POSITION = -1;
    //是否使用位移动画
    private boolean mScaleMode = false;
    //是否使用SVG展示图片。
    private boolean isSvg = false;
    //动画时间
    private int time = 200;
    //选中颜色
    int selected = Color.parseColor("#0a58f6");
    //未选中颜色
    int unSelected = Color.parseColor("#bfc0c4");

    private String mTitle;
    private int mDrawable, mSvg, mUnCheckColor, mCheckColor;

    private ImageView mIcon;
    private TextView mLableView;
    private int mItemPosition = INVALID_ITEM_POSITION;
    /**
     * Top margin of the icon, 6 dp in pixels; in scale mode a checked icon sits mShiftAmount (2
     * dp) higher, at 4 dp.
     */
    private int mDefaultMargin;
    private int mShiftAmount;
    private float mScaleUpFactor;
    //缩小因子
    private float mScaleDownFactor;
    private boolean mShiftingMode;
    private int mBgColor;
    /**
     * Stays false until the first setChecked finishes, and decides whether scale-mode changes are
     * applied at once or animated.
     */
    private boolean isInit;
    private int drawable;
    private int unCheckDrawable;


    /**
     * 24 dp in pixels, used as the label width for the scale pivot before the label has been laid
     * out.
     */
    private int DEFAULT_WIDTH;

    public BottomNavigationItem(Context context) {
        super(context);
        final Resources resources = getResources();
        final int inactiveTextSize = resources.getDimensionPixelSize(R.dimen.text_unselect_size);
        final int activeTextSize = resources.getDimensionPixelSize(R.dimen.text_select_size);
        mDefaultMargin = Utils.dip2px(getContext(), 6f);
        mShiftAmount = Utils.dip2px(getContext(), 2f);
        // These are ratios of the two text size dimensions. For example, 12 px inactive and 14 px
        // active give about 1.17 up and 0.86 down; setChecked shrinks an unchecked label by
        // mScaleDownFactor in scale mode.
        mScaleUpFactor = (1f * activeTextSize / inactiveTextSize);
        mScaleDownFactor = (1f * inactiveTextSize / activeTextSize);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's views to this item, so findViewById
        // below finds the icon and label; a subclass layout from getLayout must keep both ids.
        inflater.inflate(getLayout(), this, true);
        mIcon = findViewById(R.id.icon);
        mLableView = findViewById(R.id.tv_lable);
        DEFAULT_WIDTH = Utils.dip2px(context, 24);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

    }

    @Override
    public int getBgColor() {
        return mBgColor;
    }


    @Override
    public int getItemPosition() {
        return mItemPosition;
    }

    protected int getLayout() {
        return R.layout.tab_bottom_navigation_layout;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;

    }


    /**
     * 判断是否为 选中状态
     */
    @Override
    public void setChecked(boolean checked) {
        // The pivot sits at half the label width on its baseline, so scaling keeps the text
        // centered on its line. For example, an unmeasured label at density 2 uses width 48 and
        // pivotX 24.
        int width = mLableView.getWidth() == 0 ? DEFAULT_WIDTH : mLableView.getWidth();
        ViewCompat.setPivotX(mLableView, width / 2);
        ViewCompat.setPivotY(mLableView, mLableView.getBaseline());
        if (mShiftingMode) {
            if (checked) {
                final LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
                iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                iconParams.topMargin = mDefaultMargin;
                mIcon.setLayoutParams(iconParams);
                mLableView.setVisibility(View.VISIBLE);

                ViewCompat.setScaleX(mLableView, 1f);
                ViewCompat.setScaleY(mLableView, 1f);
            } else {
                final LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
                iconParams.gravity = Gravity.CENTER;
                iconParams.topMargin = mDefaultMargin;
                mIcon.setLayoutParams(iconParams);
                mLableView.setVisibility(View.INVISIBLE);

                // In shifting mode an unchecked label is invisible and half size, and the icon is
                // centered in the space.
                ViewCompat.setScaleX(mLableView, 0.5f);
                ViewCompat.setScaleY(mLableView, 0.5f);

            }
            mLableView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        } else if (mScaleMode) {
            if (checked) {
                final LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
                // The first call only sets the final layout and scale without animation, so the
                // starting state appears without motion.
                if (!isInit) {

                    iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    iconParams.topMargin = mDefaultMargin - mShiftAmount;
                    mIcon.setLayoutParams(iconParams);
                    ViewCompat.setScaleX(mLableView, 1f);
                    ViewCompat.setScaleY(mLableView, 1f);
                } else {
                    // Passes ViewHelper the icon params, then mDefaultMargin and mDefaultMargin −
                    // mShiftAmount in that order, the flag false and the duration; the unchecked
                    // branch passes the two margins reversed with true.
                    ViewHelper.getAnimalByParams(mIcon, iconParams, mDefaultMargin, mDefaultMargin - mShiftAmount, false, time);
                    // Both calls use the label's ViewPropertyAnimator, so the X and Y scales
                    // animate together over time ms.
                    mLableView.animate().setDuration(time).scaleX(1f);
                    mLableView.animate().setDuration(time).scaleY(1f);
                }
            } else {
                final LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
                if (!isInit) {
                    iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    iconParams.topMargin = mDefaultMargin;
                    mIcon.setLayoutParams(iconParams);

                    ViewCompat.setScaleY(mLableView, mScaleDownFactor);
                    ViewCompat.setScaleX(mLableView, mScaleDownFactor);
                } else {
                    ViewHelper.getAnimalByParams(mIcon, iconParams, mDefaultMargin - mShiftAmount, mDefaultMargin, true, time);
                    mLableView.animate().setDuration(time).scaleX(mScaleDownFactor);
                    mLableView.animate().setDuration(time).scaleY(mScaleDownFactor);


                }
            }
        }
        //是否用svg
        if (isSvg) {
            // SVG mode passes the checked drawable id, size 24 and two fixed colors to
            // SvgAdapterUtil in both states, so the unchecked id is not used on this path.
            SvgAdapterUtil.setSvg(mIcon, drawable, 24, Color.parseColor("#000000"), Color.parseColor("#ffffff"));
        } else {
            // Non-SVG mode picks the id by state, and an id of 0 from an item without data throws
            // Resources.NotFoundException.
            mIcon.setImageDrawable(getResources().getDrawable(checked ? drawable : unCheckDrawable));
        }
        // Selecting the label lets a ColorStateList set through setTextColor switch the text
        // color.
        mLableView.setSelected(checked);
        isInit = true;

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLableView.setEnabled(enabled);
        mIcon.setEnabled(enabled);

        if (enabled) {
            // An enabled item shows the hand pointer under a mouse, and null restores the default
            // pointer.
            ViewCompat.setPointerIcon(this,
                    PointerIconCompat.getSystemIcon(getContext(), PointerIconCompat.TYPE_HAND));
        } else {
            ViewCompat.setPointerIcon(this, null);
        }
    }

    public void setItemBackground(int background) {
        // A value of 0 clears the background instead of loading a resource.
        Drawable drawable = background == 0 ? null : ContextCompat.getDrawable(getContext(), background);
        ViewCompat.setBackground(this, drawable);
    }


    /**
     * 设置item 数据
     */
    public void setItemData(String title, int drawableId, int drawableIdUnChecked) {
        // The title appears at once, but the icon only changes on the next setChecked.
        mLableView.setText(title);
        this.drawable = drawableId;
        this.unCheckDrawable = drawableIdUnChecked;
    }


    public void setItemPosition(int position) {
        mItemPosition = position;
    }


    public void setShiftingMode(boolean shiftingMode) {
        mShiftingMode = shiftingMode;
    }

    public void setTextColor(ColorStateList create) {
        mLableView.setTextColor(create);

    }


    @Override
    public View getView() {
        return this;
    }

    public void setItemData(String title, int drawableId, int drawableIdUnChecked, boolean isSvg) {
        setItemData(title, drawableId, drawableIdUnChecked);
        // The three-argument overload leaves isSvg as it was, so only this overload switches SVG
        // mode.
        this.isSvg = isSvg;
    }
}
