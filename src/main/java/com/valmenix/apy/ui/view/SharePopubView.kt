/*
 * Shows a centred popup with a time, a title and HTML content, and lets the user save how the
 * popup looks as an image. onCreate must run first: it looks up the views and fills them, and only
 * then wires the save icon. Tapping that icon asks for storage permissions; once they are granted,
 * the lin_parent layout is drawn into a bitmap and saved under the app's external cache directory.
 */
package com.valmenix.apy.ui.view

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.common.util.StorageSaveUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.core.CenterPopupView
import com.valmenix.apy.R

import ext.BitmapUtils

import java.io.File

class SharePopubView(context: Context,
                     val time: String,
                     val title: String,
                     val content: String) : CenterPopupView(context) {
    private val imgName = "imgCreate"
    private val imgPath = "imgCreate"

    /**
     * All view fields stay null until onCreate finds them, so the ?. calls below do nothing before
     * then.
     */
    var mTvTime: TextView? = null
    var mTvTitle: TextView? = null
    var mTvContent: TextView? = null
    var mImgSave: ImageView? = null
    var parent: View? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_share
    }

    override fun onCreate() {
        super.onCreate()

        mTvTime = findViewById(R.id.tvTime)
        mTvTitle = findViewById(R.id.tvTitle)
        mTvContent = findViewById(R.id.tvContent)
        mImgSave = findViewById(R.id.imgSave)
        parent = findViewById(R.id.lin_parent)


        mTvTime?.text = time
        mTvTitle?.text = title
        // Opening and closing blockquote tags are stripped while their inner text stays, so
        // Html.fromHtml never sees the quote markup; the match is case sensitive, so upper-case
        // tags remain.
        val dest: String = Regex("<blockquote>").replace(content, "")
        val newDst: String = Regex("<\\/blockquote>").replace(dest, "")
        mTvContent?.text = Html.fromHtml(newDst)

        listens()
    }

    internal fun createAndSaveImg() {
        parent?.let {
            // The save icon is hidden while the bitmap is drawn so that it does not appear in the
            // image, then shown again.
            mImgSave?.visibility = View.INVISIBLE
            val bm = BitmapUtils.convertView2Bitmap(it)
            // Every save passes the same folder and file name.
            val path: String = File(context.externalCacheDir, imgPath).absolutePath
            StorageSaveUtils.savePic(context, bm, path, imgName, false)

            mImgSave?.visibility = View.VISIBLE
            Toast.makeText(context, R.string.pic_save_2_share, Toast.LENGTH_SHORT).show()
        }
    }

    private fun listens() {
        mImgSave?.setOnClickListener {
            XXPermissions
                .with(context)
                .permission(
                    Permission.READ_EXTERNAL_STORAGE,
                    Permission.WRITE_EXTERNAL_STORAGE
                )
                .request(object : OnPermissionCallback {
                    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                        // When the user has blocked further prompts, the permission settings page
                        // is opened instead of showing a toast.
                        if (doNotAskAgain) {
                            XXPermissions.startPermissionActivity(context, permissions)
                        } else {
                            Toast.makeText(context, "need permissions", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                        createAndSaveImg()
                    }
                })
        }
    }
}
