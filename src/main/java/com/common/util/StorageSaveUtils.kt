/*
 * Writes bitmaps as JPEG files and, in two of the three savePic overloads, registers the result
 * with the system gallery. Each savePic creates the target directory if it is missing, deletes any
 * file with the same name, compresses the bitmap and returns the absolute path, or an empty string
 * when opening or writing the file throws. The gallery overloads then call notifyPicFile. On
 * Android Q and later it hands the written file to AndroidQStorageSaveUtils for the DCIM
 * directory; on older versions it inserts a MediaStore row and broadcasts a media scan. When
 * requested, the success toast is posted to the main looper, so callers may save from a worker
 * thread.
 */
package com.common.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object StorageSaveUtils {

    /**
     * Built once, when the object is first used; only the overload without a directory argument
     * writes here, and only below Android Q.
     */
    private val sharePicPath =
        Environment.getExternalStorageDirectory().toString() + "/DCIM/pic"

    /**
     * Picks the MIME type from the suffix alone, case-sensitively and without needing a dot:
     * "a.mp4" gives video/mp4, while "a.JPG" or "a.png" fall to the default image/jpeg.
     */
    private fun getVideoType(path: String): String {

        return if (path.endsWith("jpg") || path.endsWith("jpeg")) {
            "image/jpeg"
        } else if (path.endsWith("mp4")) {
            "video/mp4"

        } else {
            "image/jpeg"
        }

    }

    private fun notifyPicFile(context: Context, path: String, name: String, isShowBar: Boolean) {
        val mainHandler = Handler(Looper.getMainLooper())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Exceptions from this call are printed and swallowed, so savePic still returns
                // the local path and no toast is shown.
                AndroidQStorageSaveUtils.saveImage2Public(
                    context, File(path), Environment.DIRECTORY_DCIM, name
                )
                if (isShowBar) {
                    mainHandler.post { Toast.makeText(context, "保存成功:DCIM/pic/$name", Toast.LENGTH_SHORT).show() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // The row points at the file's own path. Exceptions in this branch are not caught here
            // and reach the caller's catch, which then returns an empty string although the JPEG
            // is already written.
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.DATA, path)
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, getVideoType(path))
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
            if (isShowBar) {
                mainHandler.post {Toast.makeText(context, "保存成功:$path", Toast.LENGTH_SHORT).show() }
            }
        }
    }

     @JvmStatic
    fun savePic(bitmap: Bitmap, absPath: String, name: String,quality: Int=80): String {
        val file = File(absPath)
        if (!file.exists()) {
            file.mkdirs()
        }

        val pic = File(absPath, "$name.jpg")
        if (pic.exists()) {
            pic.delete()
        }
        try {
            val fileOutputStream = FileOutputStream(pic)
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)
            // A failure while flushing or closing is only printed, and the path is still returned.
            try {
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

        return pic.absolutePath
    }

    @JvmStatic
    fun savePic(context: Context, bitmap: Bitmap, absPath: String, name: String, isShowBar: Boolean): String {
        val file = File(absPath)
        if (!file.exists()) {
            file.mkdirs()
        }

        val pic = File(absPath, "$name.jpg")
        if (pic.exists()) {
            pic.delete()
        }
        try {
            val fileOutputStream = FileOutputStream(pic)
            // Quality is fixed at 70 here, unlike the default of 80 in the overload without a
            // context.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)
            try {
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            notifyPicFile(context, pic.absolutePath, name, isShowBar)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

        return pic.absolutePath
    }
    
    @JvmStatic
    fun savePic(context: Context, bitmap: Bitmap, name: String, isShowBar: Boolean): String {
        // On Q and later the JPEG is first written to the app's private cache directory and then
        // handed to notifyPicFile; earlier versions write straight into DCIM/pic under external
        // storage.
        val absPath = if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            context.cacheDir.absolutePath
        }else{
            sharePicPath
        }
        val file = File(absPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        val pic = File(absPath, "$name.jpg")
        if (pic.exists()) {
            pic.delete()
        }
        try {
            val fileOutputStream = FileOutputStream(pic)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)
            try {
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            notifyPicFile(context, pic.absolutePath, name, isShowBar)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return pic.absolutePath
    }

}
