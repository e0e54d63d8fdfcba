/*
 * Binds each coin price row: the name, the price, the 24-hour change coloured by its sign, a
 * selected or unselected mark, and an icon loaded with Glide. When a payload is present, only the
 * selection mark is updated, so changing the selection doesn't reload the rest of the row. When
 * there is no payload, the full bind in the two-argument convert runs. Clicks on the token text
 * and the chart image reach the adapter's child click handling.
 */
package app.swap.ui

import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.common.adapter.BaseSimpleAdapter
import com.common.base.ViewBindingFactory
import com.common.ext.toLowerCase
import com.valmenix.apy.R
import com.valmenix.apy.databinding.ItemSwapCoinPriceWithCharBinding
import com.valmenix.apy.member.CoinPriceInfo
import network.http.HttpConstants
import util.PriceFormatter

class CoinPriceAdapter : BaseSimpleAdapter<CoinPriceInfo, ItemSwapCoinPriceWithCharBinding>() {

    init {
        addChildClickViewIds(R.id.tvToken, R.id.img_chart)
    }

    override fun convert(holder: BaseBinderViewHolder<ItemSwapCoinPriceWithCharBinding>,
                         item: CoinPriceInfo,
                         payloads: List<Any>) {
        // An empty payload list means a full bind. Any payload is treated as a selection change.
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            holder.binding.imgSelected.setImageResource(
                if (item.isSelect) R.mipmap.icon_selected else R.mipmap.icon_unselect
            )
        }
    }

    override fun viewBinding(parent: ViewGroup, viewType: Int): ItemSwapCoinPriceWithCharBinding {
        return ViewBindingFactory.createViewBinding(parent, ItemSwapCoinPriceWithCharBinding::inflate)
    }

    override fun convert(holder: BaseBinderViewHolder<ItemSwapCoinPriceWithCharBinding>,
                         item: CoinPriceInfo) {
        val context = holder.itemView.context

        holder.binding.tvRatio.text = PriceFormatter.format(item.before24HourRatio, true)
        // The sign picks the colour. For example, -1.5 is red, 2.3 is green, and exactly 0 is
        // white.
        val ratioColor = if (item.before24HourRatio < 0) {
            ContextCompat.getColor(context, R.color.common_red)
        } else if (item.before24HourRatio > 0) {
            ContextCompat.getColor(context, R.color.common_green)
        } else {
            Color.WHITE
        }
        holder.binding.imgSelected.setImageResource(
            if (item.isSelect) R.mipmap.icon_selected else R.mipmap.icon_unselect
        )

        holder.binding.tvRatio.setTextColor(ratioColor)
        holder.binding.tvPrice.text = item.price
        holder.binding.tvCoinName.text = item.coinName

        // The symbol is lowercased before it goes into the URL format, so "BTC" is inserted as
        // "btc".
        val coinIconUrl = HttpConstants.imageUrlFormat().format(item.symbol.toLowerCase())

        Glide.with(context).load(coinIconUrl).into(holder.binding.imgChart)
    }
}
