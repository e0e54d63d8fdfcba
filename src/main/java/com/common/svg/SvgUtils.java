/*
 * Builds SVG-backed drawables from resources through SVGParser and puts them into ImageViews or
 * bitmaps. The ImageView setters do nothing for a null context or view, clear the image for
 * resource id 0, switch the view to a software layer, then set the drawable. The shorter overload
 * fixes a black foreground and a mostly opaque white background.
 */
package com.common.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

public class SvgUtils {

    /**
     * 从 svg 资源生成 PictureDrawable
     */
    public static PictureDrawable getSvgDrawable(Context context, int resid, int color,int bgColor, int width, int height){

        // Colour, background and size go straight through to the parser; only the returned SVG's
        // Picture is used, so its bounds and limits go no further than this method.
        SVG svg = SVGParser.getSVGFromResource(context.getResources(), resid,color,bgColor,width,height);

        return new PictureDrawable(svg.getPicture());

    }

    // drawable 转换成bitmap
    public static Bitmap pictureDrawable2Bitmap(PictureDrawable pictureDrawable) {
        // The bitmap takes the drawable's intrinsic size, so a picture with zero width or height
        // makes createBitmap throw; the picture is drawn at the origin without scaling.
        Bitmap bitmap = Bitmap.createBitmap(
               pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(),
               Bitmap.Config.ARGB_8888 // Create an empty bitmap
        );
        Canvas canvas = new Canvas(bitmap); // Create a canvas linking to bitmap
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }


    /**
     * 给 ImageView 设置 svg 图片
     */
    public static void setImageSvgDrawable(Context context,ImageView imageView,int resid,int color,int bgColor,int width,int height){

        if(context==null||imageView==null){
            return;
        }

        if(resid==0){
            imageView.setImageDrawable(null);
            return;
        }

        PictureDrawable pictureDrawable=getSvgDrawable(context,resid,color,bgColor,width,height);
        // 解决在 android3.0 (api 11) 上 PictrueDrawable 需要禁用硬件加速的问题
        if (Build.VERSION.SDK_INT >= 11) {
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        imageView.setImageDrawable(pictureDrawable);
    }

    /**
     * 给 ImageView 设置 svg 图片，使用黑色和默认背景色
     */
    public static void setImageSvgDrawable(Context context,ImageView imageView,int resid,int width,int height){

        if(context==null||imageView==null){
            return;
        }

        if(resid==0){
            imageView.setImageDrawable(null);
            return;
        }

        // The background string is ARGB: alpha E6 (230 of 255) over white, roughly 90 percent
        // opaque.
        PictureDrawable pictureDrawable=getSvgDrawable(context,resid, Color.BLACK,Color.parseColor("#E6ffffff"),width,height);
        // 解决在 android3.0 (api 11) 上 PictrueDrawable 需要禁用硬件加速的问题
        if (Build.VERSION.SDK_INT >= 11) {
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        imageView.setImageDrawable(pictureDrawable);
    }
}
