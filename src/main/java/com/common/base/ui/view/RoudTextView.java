/*
 * A text view that centres its text and paints its own rounded-rectangle background, whose colour
 * follows the enabled and pressed states. The constructor reads fill, press and disabled colours
 * from the RoundView attributes, along with either one radius or four per-corner radii. init then
 * builds a new StateListDrawable from these fields and sets it as the background. Each colour
 * setter changes the fields and calls init again, so every change replaces the whole background.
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
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.common.baselibrary.R;

public class RoudTextView extends AppCompatTextView {

    /**
     * The constructor overwrites this with the fillColor attribute, whose default is 0, so a view
     * without that attribute gets a fill of 0.
     */
    int fillColor = Color.parseColor("#DFDFE0");
    float radius;
    int pressColor = 0, disableColor = 0;
    /**
     * Per-corner radii in pixels, used only when radius is 0.
     */
    int leftTopRadius,leftBottomRadius,rightTopRadius,rightBottomRadisu;
    public RoudTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        fillColor = typedArray.getColor(R.styleable.RoundView_fillColor, 0);
        radius = typedArray.getDimension(R.styleable.RoundView_radius, 0);
        pressColor = typedArray.getColor(R.styleable.RoundView_pressColor, 0);
        disableColor = typedArray.getColor(R.styleable.RoundView_disableColor, 0);
        leftTopRadius=typedArray.getDimensionPixelOffset(R.styleable.RoundView_radius_top_left, 0);
        leftBottomRadius=typedArray.getDimensionPixelOffset(R.styleable.RoundView_radius_bottom_left, 0);
        rightTopRadius=typedArray.getDimensionPixelOffset(R.styleable.RoundView_radius_top_right, 0);
        rightBottomRadisu=typedArray.getDimensionPixelOffset(R.styleable.RoundView_radius_bottom_right, 0);

        typedArray.recycle();
        setGravity(Gravity.CENTER);

        init();
    }

    private Drawable createDrawable(){
        StateListDrawable stateListDrawable=new StateListDrawable();
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(fillColor);
        // A uniform radius takes priority over the per-corner ones. The array holds an x and a y
        // radius for each corner, in the order top-left, top-right, bottom-right, bottom-left.
        if(radius==0){
            defaultDrawable.setCornerRadii(new float[]{leftTopRadius,leftTopRadius,rightTopRadius,rightTopRadius,
            rightBottomRadisu,rightBottomRadisu,leftBottomRadius,leftBottomRadius});
        }else {
            defaultDrawable.setCornerRadius(radius);
        }
        defaultDrawable.setShape(GradientDrawable.RECTANGLE);
        if (disableColor != 0) {
            GradientDrawable disabledDrawable = new GradientDrawable();
            disabledDrawable.setColor(disableColor);
            disabledDrawable.setShape(GradientDrawable.RECTANGLE);
            if(radius==0){
                disabledDrawable.setCornerRadii(new float[]{leftTopRadius,leftTopRadius,rightTopRadius,rightTopRadius,
                        rightBottomRadisu,rightBottomRadisu,leftBottomRadius,leftBottomRadius});
            }else {
                disabledDrawable.setCornerRadius(radius);
            }
            // StateListDrawable uses the first added state set that matches, so disabled is
            // checked before pressed, and a disabled view shows the disabled colour even while
            // pressed.
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        }
        if (pressColor != 0) {
            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setColor(pressColor);
            pressedDrawable.setShape(GradientDrawable.RECTANGLE);
            if(radius==0){
                pressedDrawable.setCornerRadii(new float[]{leftTopRadius,leftTopRadius,rightTopRadius,rightTopRadius,
                        rightBottomRadisu,rightBottomRadisu,leftBottomRadius,leftBottomRadius});
            }else {
                pressedDrawable.setCornerRadius(radius);
            }
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        // The empty set matches every state, so it must be added last or it would shadow the
        // others. A disable or press colour of 0 leaves that state on this default.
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
     * Keeps the current press colour.
     */
    public void changeBgColor(int color){
        this.fillColor = color;
        init();
    }

    public float getRadius() {
        return radius;
    }

    public void setBackgroundColor(int color,int pressColor) {
        this.pressColor =pressColor;
        this.fillColor=color;
        init();
    }
    @Override
    public void setBackgroundColor(int color) {
        setBackgroundColor(color,color);
    }
}
