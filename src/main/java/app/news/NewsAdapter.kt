/*
 * Binds each NewsInfo to a news row showing the author name, reformatted event time, title,
 * HTML-rendered content and a Glide-loaded cover image. Tapping the cover opens an XPopup image
 * viewer on the same cover URL. Tapping the share area opens a SharePopubView built from the same
 * formatted time, title and content. formatTime serves both the row and the share popup, so they
 * show the same string, which is empty when parsing fails.
 */
package app.news

import android.graphics.Color
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.ItemNewsBinding
import com.bumptech.glide.Glide
import com.common.adapter.BaseSimpleDiffAdapter
import com.common.base.ViewBindingFactory
import com.common.base.ui.helper.DifferAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.valmenix.apy.R
import com.valmenix.apy.member.NewsInfo
import com.valmenix.apy.ui.view.SharePopubView
import java.text.SimpleDateFormat
import com.chad.library.adapter.base.module.LoadMoreModule

class NewsAdapter : BaseSimpleDiffAdapter<NewsInfo, ItemNewsBinding>(), LoadMoreModule {

    override fun convert(holder: DifferAdapter.BaseBinderViewHolder<ItemNewsBinding>, item: NewsInfo) {
        val position = holder.layoutPosition

        val tvTime = holder.binding.tvTime
        val tvName = holder.binding.tvName
        val tvTitle = holder.binding.tvTitle
        val tvContent = holder.binding.tvContent
        val imgCover = holder.binding.imgCover
        val linShare = holder.binding.linShare
        val viewTopLine = holder.binding.viewTopLine

        // INVISIBLE keeps the divider's space on the first row. The else branch is needed because
        // a recycled holder can still carry the INVISIBLE state from position 0.
        if (position == 0) {
            viewTopLine.visibility = View.INVISIBLE
        } else {
            viewTopLine.visibility = View.VISIBLE
        }

        tvName.text = item.profileInfo?.name
        tvTime.text = formatTime(item.eventtime)

        tvTitle.text = item.name

        // Html.fromHtml renders the markup in item.content as styled text instead of showing the
        // tags literally.
        tvContent.setHtml(item.content)

        Glide.with(context).load(item.cover).into(imgCover)

        // The listener is reassigned on every bind, so a recycled view opens the cover of the item
        // it currently shows.
        imgCover.setOnClickListener {
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asImageViewer(imgCover, item.cover, false
                    , Color.parseColor("#f1f1f1"), Color.WHITE, 0, false, Color.BLACK, SmartGlideImageLoader(R.mipmap.icon),
                    this::onImageViewerChanged
                )
                .show()
        }

        linShare.setOnClickListener {
            XPopup.Builder(context)
                .asCustom(SharePopubView(context, formatTime(item.eventtime), item.name ?: "", item.content))
                .show()
        }
    }

    // Converts a "yyyyMMddHHmmss" timestamp to "yyyy-MM-dd HH:mm"; returns an empty string if parsing fails
    private fun formatTime(eventtime: String): String {
        try {
            // A new formatter is built on each call, using the default locale and time zone for
            // both parse and format, so the clock time is kept and only the seconds are dropped.
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")
            val date = sdf.parse(eventtime)
            return SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
        } catch (e: Exception) {
            // Any parse failure is only logged, and control falls through to the empty-string
            // return.
            e.printStackTrace()
        }
        return ""
    }

    override fun viewBinding(parent: ViewGroup, viewType: Int): ItemNewsBinding {
        return ViewBindingFactory.createViewBinding(parent
            , ItemNewsBinding::inflate)
    }

    private fun onImageViewerChanged(popupView: BasePopupView, position: Int) {

    }
}

/**
 * setHtml uses the single-argument Html.fromHtml overload.
 */
private fun TextView.setHtml(html: String) {
    text = Html.fromHtml(html)
}
