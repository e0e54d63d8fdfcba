/*
 * A LinearLayout that paints a rounded-rectangle background whose colour follows the enabled and
 * pressed states. The constructor reads fill, press and disabled colours and a single corner
 * radius from the RoundView attributes. init then builds a StateListDrawable from these fields and
 * sets it as the background. setBackgroundColor(int, int) updates the fill and press colours and
 * rebuilds the background.
 */
package com.common.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.common.baselibrary.R;

public class RoundLinearView extends LinearLayout {

    /**
     * Overwritten in the constructor by the fillColor attribute, whose default is 0.
     */
    int fillColor = Color.parseColor("#DFDFE0");
    float radius;
    int pressColor = 0, disableColor = 0;

    public RoundLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        fillColor = typedArray.getColor(R.styleable.RoundView_fillColor, 0);
        radius = typedArray.getDimension(R.styleable.RoundView_radius, 0);
        pressColor = typedArray.getColor(R.styleable.RoundView_pressColor, 0);
        disableColor = typedArray.getColor(R.styleable.RoundView_disableColor, 0);
        typedArray.recycle();
        init();
    }

    private Drawable createDrawable(){
        StateListDrawable stateListDrawable=new StateListDrawable();
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(fillColor);
        defaultDrawable.setCornerRadius(radius);
        defaultDrawable.setShape(GradientDrawable.RECTANGLE);
        if (disableColor != 0) {
            GradientDrawable disabledDrawable = new GradientDrawable();
            disabledDrawable.setColor(disableColor);
            disabledDrawable.setShape(GradientDrawable.RECTANGLE);
            disabledDrawable.setCornerRadius(radius);
            // Added before the pressed entry because the first matching set wins, so a disabled
            // view keeps its disabled colour while pressed.
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        }
        if (pressColor != 0) {
            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setColor(pressColor);
            pressedDrawable.setShape(GradientDrawable.RECTANGLE);
            pressedDrawable.setCornerRadius(radius);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        // Matches any state, so it goes last as the fallback; any state whose colour is 0 falls
        // back to it.
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return  stateListDrawable;
    }

    private void init() {
        Drawable defaultDrawable = createDrawable();
        if (Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(defaultDrawable);
        } else {
            setBackgroundDrawable(defaultDrawable);
        }
    }

    /**
     * Leaves disableColor as read from the attributes. A pressColor of 0 drops the pressed entry
     * on the rebuild.
     */
    public void setBackgroundColor(int color,int pressColor) {
        this.pressColor =pressColor;
        this.fillColor=color;
        init();
    }
}
