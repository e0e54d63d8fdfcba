package com.common.ext

import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * 为 TextView 设置右侧图片
 * @param width            图片宽
 * @param height           图片高
 * @param imgRes           图片id
 */
fun TextView.setDrawableRight(@DrawableRes imgRes: Int,  width: Int = 0, height: Int = 0) {
    // An unresolvable drawable leaves the TextView unchanged.
    ContextCompat.getDrawable(context, imgRes)?.run {
        // Height is only used when width is non-zero; width 0 uses the drawable's minimum size for
        // both sides.
        setBounds(0, 0, if (width == 0) minimumWidth else width, if (width == 0) minimumHeight else height)
        // setCompoundDrawables needs the bounds set above, otherwise the drawable is not drawn.
        setCompoundDrawables(null, null, this, null)
    }
}
