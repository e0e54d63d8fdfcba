/*
 * Copies a file into the shared images collection through MediaStore, naming and placing it by
 * content values rather than by a file path.
 */
package com.common.util

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import java.io.File

object AndroidQStorageSaveUtils {

    /**
     * Copies the file into the shared collection as "<dir>/pic/<name>.jpg" (API 29+).
     */
    fun saveImage2Public(context: Context, file: File, dir: String, name: String) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "$name.jpg")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // With dir "Pictures/Demo" and name "a", the entry becomes Pictures/Demo/pic/a.jpg. The
        // bytes are copied as they are, and both streams close even if the copy throws.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "$dir/pic")
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("MediaStore insert failed")
        context.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
    }
}
