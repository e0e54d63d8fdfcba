package com.common.svg;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

/**
 * Holds a parsed SVG's Picture and its bounds. limits stays null until setLimits is called from
 * within this package, so getLimits can return null.
 */
public class SVG {

   private Picture picture;
   private RectF bounds;
   private  RectF limits =null;


   SVG(Picture picture, RectF bounds) {
      this.picture = picture;
      this.bounds = bounds;
   }

   /**
    * Use the result of this method to render your SVG.<br>
    * <br>
    * We recommend you check out PictureDrawable's source code because it <br>
    * explains how to render the SVG.
    * @return The SVG image as a PictureDrawable
    */
   public PictureDrawable createPictureDrawable(){
      return new PictureDrawable(this.picture);
   }

   /**
    * @return The Picture bounds.
    */
   public RectF getBounds() {
      return this.bounds;
   }

   void setLimits(RectF limits)
   {
      this.limits=limits;
   }

   public RectF getLimits()
   {
      return limits;
   }

   public Picture getPicture() {
      return this.picture;
   }
}
