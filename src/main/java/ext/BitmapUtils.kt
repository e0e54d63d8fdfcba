/*
 * Renders a view into a new Bitmap; the view must already be laid out.
 */
package ext

import android.graphics.Bitmap
import android.view.View
import androidx.core.view.drawToBitmap

object BitmapUtils {
    fun convertView2Bitmap(view: View): Bitmap = view.drawToBitmap()
}
