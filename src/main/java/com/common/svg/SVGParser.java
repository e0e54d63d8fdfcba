/*
 * Turns an SVG resource into a Picture of fixed size. It fills bgColor, then renders the document
 * inside a layer whose paint carries an SRC_IN colour filter, so every drawn pixel takes color but
 * keeps its alpha. The recording and its bounds go into an SVG.
 */
package com.common.svg;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

/**
 * Reads an SVG resource with AndroidSVG and records it at width x height: bgColor fills the
 * background and the shapes are drawn in color.
 */
class SVGParser {

    static SVG getSVGFromResource(Resources res, int resId, int color, int bgColor, int width, int height) {
        try {
            com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromResource(res, resId);
            RectF bounds = new RectF(0, 0, width, height);
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording(width, height);
            canvas.drawColor(bgColor);
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            canvas.saveLayer(bounds, paint);
            svg.renderToCanvas(canvas, bounds);
            // restore is what composites the layer through the colour filter onto the recording,
            // so it has to come before endRecording.
            canvas.restore();
            picture.endRecording();
            return new SVG(picture, bounds);
        } catch (com.caverock.androidsvg.SVGParseException e) {
            throw new SVGParseException(e);
        }
    }
}
