/*
 * Static Android view helpers: they build styled text from spans (colour, size, typeface, inline
 * drawables), set up dialogs, tint switches, and move views by animating a top margin or a
 * vertical translation. Each span method copies its input into a new SpannableStringBuilder,
 * attaches spans over a character range and returns the builder as a CharSequence for a TextView.
 * The class keeps no state, and each call works only on its own arguments.
 */
package com.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.common.base.ui.view.CenterAlignImageSpan;
import com.common.base.ui.view.CustomTypefaceSpan;
import com.common.baselibrary.R;

import java.lang.reflect.Field;

public class ViewHelper {
    /**
     * Integer.toHexString gives lowercase hex with no padding, so a single digit gets a leading
     * zero: 10 gives "a" and then "0a", and 255 gives "ff". Values above 255 give more than two
     * digits, and negative values give eight.
     */
    public static String alphaToHex(int alpha){
       String ret= Integer.toHexString(alpha);
        return String.format(ret.length()<2?"0%s":"%s",ret);
    }

    /**
     * Returns the one-character text "&", with that character covered by the drawable resource
     * wrapped in a CenterAlignImageSpan.
     */
    public static CharSequence drawableToChar(Context context, int resource, int width, int height) {
        SpannableStringBuilder builder = new SpannableStringBuilder("&", 0, 1);
        Drawable drawable = context.getResources().getDrawable(resource);
        // The bounds fix the drawable's size in pixels at width by height.
        drawable.setBounds(0, 0, width, height);
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
        // The builder holds one character, so this span covers the range 0 to 1.
        builder.setSpan(span, builder.length() - 1, builder.length(), 1);
        return builder;
    }

    /**
     * Puts "&" in front of url and covers only that first character with the drawable, so the url
     * text stays visible after the image; url "abc" gives "&abc" with the span on 0 to 1.
     */
    public static CharSequence drawableToChar(Context context, String url, int resource, int width,
                                              int height) {
        CharSequence url_str = "&" + url;
        SpannableStringBuilder builder = new SpannableStringBuilder(url_str, 0,
                url_str.length());
        Drawable drawable = context.getResources().getDrawable(resource);
        drawable.setBounds(0, 0, width, height);
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
        builder.setSpan(span, 0,1, 1);
        return builder;
    }

    /**
     * Animates params.topMargin from orgin to to over time milliseconds and requests a layout on
     * each frame. params should be the view's own LayoutParams object, because only that object is
     * changed. The method returns at once if the margin already equals to.
     */
    public static void getAnimalByParams(final View view, final LinearLayout.LayoutParams params, final int orgin, final int to, final boolean isEpand, int time) {
        if(params.topMargin==to)return;
        // Both branches use the same straight-line step: orgin 100, to 20 and t 0.5 give 100 - 80
        // * 0.5 = 60 in one form and 100 + (-80) * 0.5 = 60 in the other.
        Animation ani = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (!isEpand) {
                    if (interpolatedTime == 0) return;//时间因子为0时无效
                    if (interpolatedTime == 1) {
                        // On the last frame the margin is set to exactly to, so float rounding
                        // cannot leave it one pixel short.
                        interpolatedTime = to;
                    }else {
                        interpolatedTime = orgin - (orgin - to) * interpolatedTime;
                    }
                    // Only the branch where isEpand is false also changes the gravity.
                    params.gravity=Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                    params.topMargin=(int) interpolatedTime;
                    view.requestLayout();

                } else {
                    if (interpolatedTime == 0) return;
                    if (interpolatedTime == 1) {
                        interpolatedTime = to;
                    }else {
                        interpolatedTime = orgin + (to - orgin) * interpolatedTime;
                    }
                    params.topMargin=(int) interpolatedTime;
                    view.requestLayout();

                }
            }
        };
        ani.setDuration(time);

        view.startAnimation(ani);

    }

    public static ImageView getImageView(View view, int id) {
        return view.findViewById(id);
    }

    public static ImageView getImageView(Activity view, int id) {
        return view.findViewById(id);
    }

    /**
     * Colours the first len characters with the colour resource. len must not be larger than
     * s.length(), or setSpan throws IndexOutOfBoundsException.
     */
    public static CharSequence getPeopleSpan(Context context, String s, int len, int color) {


        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(s);

        builder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence getSpanTypeFace(Context context, int start, int end, CharSequence s,
                                       Typeface typeface) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Null or empty input gives an empty builder, and a null typeface gives the text with no
        // spans.
        if (TextUtils.isEmpty(s))
            return sb;
        sb.append(s);
        if (typeface != null) {

            sb.setSpan(new CustomTypefaceSpan("", typeface), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Applies the colour resource, the optional typeface and a size in sp (converted by
     * Utils.sp2px) to the range from start up to end. Returns an empty builder for empty input.
     */
    public static CharSequence getSpanTypeFace(Context context, String str, int size, int color, int start, int end,
                                               Typeface typeface) {

        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (TextUtils.isEmpty(str))
            return sb;
        sb.append(str);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (typeface != null) {

            sb.setSpan(new CustomTypefaceSpan("", typeface), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The size span is EXCLUSIVE_INCLUSIVE, so text inserted at end takes the size but not the
        // colour, which is EXCLUSIVE_EXCLUSIVE.
        sb.setSpan(new AbsoluteSizeSpan(Utils.sp2px(context, size)), start,
                end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Returns a builder that the caller still has to create and show. The title is set only when
     * it is non-empty. The message goes into the inflated dialog_gif_info layout, whose root must
     * be a TextView or the cast throws. style is the dialog theme.
     */
    public static AlertDialog.Builder getCustomAlertBuild(Context context, CharSequence title, CharSequence dialog_info, int style) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(dialog_info)) {
            TextView view = (TextView) View.inflate(context, R.layout.dialog_gif_info, null);
            builder.setView(view);
            view.setText(dialog_info);
        }
        return builder;
    }

    /**
     * Same as the overload above, but uses the default dialog theme.
     */
    public static AlertDialog.Builder getCustomAlertBuild(Context context, CharSequence title, CharSequence dialog_info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(dialog_info)) {
            TextView view = (TextView) View.inflate(context, R.layout.dialog_gif_info, null);
            builder.setView(view);
            view.setText(dialog_info);
        }
        return builder;
    }



    /**
     * A ColorStateList uses the first state set that matches. The empty set {} matches every
     * state, so it must stay last as the unchecked fallback, or the checked colour would never be
     * used.
     */
    public static void setSwitchColor(SwitchCompat switchCompat, @ColorInt int selectedThumbColor, @ColorInt int unselectedThumbColor, @ColorInt int selectedTrackColor, @ColorInt int unselectedTrackColor) {
        ColorStateList thumbList = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{selectedThumbColor, unselectedThumbColor});
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), thumbList);// 设置按钮颜色
        ColorStateList trackList = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{selectedTrackColor, unselectedTrackColor});
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), trackList);// 设置背景颜色
    }

    /**
     * Writes the private TextView field mCursorDrawableRes through reflection. If the field can't
     * be found or set, the stack trace is printed and the cursor keeps its old drawable.
     */
    public static void setEditCursor(EditText mView, int drawableId) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mView, drawableId); // 设置游标颜色
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static CharSequence setTextColorSpan(Context context, String str, int color, int flag) {

        // Colours the whole string with the colour resource, using the caller's span flag. str
        // must not be null.
        SpannableStringBuilder sb = new SpannableStringBuilder(str);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), 0,
                str.length(),
                flag);
        return sb;
    }

    public static CharSequence setTextSpan(Context context, String str, int size, int color, int flag) {

        // size is passed to AbsoluteSizeSpan as raw pixels, unlike the helpers that convert with
        // sp2px or dip2px.
        SpannableStringBuilder sb = new SpannableStringBuilder(str);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), 0,
                str.length(),
                flag);
        sb.setSpan(new AbsoluteSizeSpan(size), 0,
                str.length(),
                flag);

        return sb;
    }


    // 增加了isLarge来控制单位大小
    public static CharSequence getSpan(Context context, String price, int size, int priceColor, boolean isLarge) {

        // Colours only the first character. The size, converted from sp, covers the first
        // character, or the first two when isLarge is true. In that case price needs at least two
        // characters, or setSpan throws.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(price);

        sb.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, priceColor)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(
                        Utils.sp2px(context, size)), 0, isLarge ? 2 : 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    public static CharSequence getSpan(Context context, String s, int size, int priceColor) {


        // Colours the first character and sizes it in dp through dip2px, not sp2px as in the
        // isLarge overload.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(s);

        sb.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, priceColor)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(
                        Utils.dip2px(context, size)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    public static CharSequence getSpan(Context context, String s, int size) {


        // Only resizes the first character, with size in dp. s must be non-empty.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(s);

        sb.setSpan(new AbsoluteSizeSpan(
                        Utils.dip2px(context, size)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    public static CharSequence getSpan(Context context, String s, int size, int priceColor, int start, int end) {


        // Colour and dp size cover the range from start up to end, which must lie within s.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(s);

        sb.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, priceColor)), start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(
                        Utils.dip2px(context, size)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    public static CharSequence getSpan(Context context, String s, int size, int priceColor, int start) {


        // Colour and dp size run from start to the end of s. For example, "¥12.50" with start 1
        // styles "12.50".
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(s);

        int end = s.length();
        sb.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, priceColor)), start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(
                        Utils.dip2px(context, size)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    public static AlertDialog getLoading(Context context, CharSequence s) {
        // Inflates dialog_loading_layout, puts s into its tv_message TextView and returns the
        // created dialog without showing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflate = View.inflate(context, R.layout.dialog_loading_layout, null);
        ((TextView) inflate.findViewById(R.id.tv_message)).setText(s);
        builder.setView(inflate);
        return builder.create();
    }

    public static void translationY(View topIconImg, float i) {
        // Moves the view at once, with no animation.
        topIconImg.setTranslationY(i);
    }

    public static void translationYWithAnimal(View topIconImg, float i) {
        // ViewPropertyAnimator starts on its own with its default duration, so no start call is
        // needed.
        topIconImg.animate().translationY(i);
    }

    /**
     * Unlike the overload that takes a Context, color here is a colour value, not a resource id,
     * and size is in raw pixels.
     */
    public static CharSequence setTextSpan(String str, int size, int color, int flag) {

        SpannableStringBuilder sb = new SpannableStringBuilder(str);
        sb.setSpan(new ForegroundColorSpan(color), 0,
                str.length(),
                flag);
        sb.setSpan(new AbsoluteSizeSpan(size), 0,
                str.length(),
                flag);

        return sb;
    }
}
