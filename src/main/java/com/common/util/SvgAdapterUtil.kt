/*
 * Sizes an ImageView's SVG as a square: sizeDp is converted to pixels once and used for both width
 * and height.
 */
package com.common.util

import android.widget.ImageView
import com.common.svg.SvgUtils

object SvgAdapterUtil {

    @JvmStatic
    fun setSvg(imageView: ImageView,defSrc:Int,sizeDp:Int=24,colorDef:Int,colorSelected:Int){
        val dp = Utils.dip2px(imageView.context,sizeDp.toFloat())
        SvgUtils.setImageSvgDrawable(imageView.context,imageView,defSrc,colorDef,colorSelected,dp,dp)
    }
}
