/*
 * Each helper asks the fragment's NavController to go to a fixed destination id and carries its
 * inputs in a Bundle. findNavController throws when the fragment is not inside a navigation host.
 */
package router

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.valmenix.apy.R
import com.valmenix.apy.member.CoinPriceInfo

/**
 * Opens the screens that several tabs share, inside the tab's own navigation graph.
 */
object PageRouter {
    /**
     * The page at url in the app's web screen, its address as the title.
     */
    fun openUrl(fragment: Fragment, url: String) {
        fragment.findNavController().navigate(R.id.WebCommonFragment, bundleOf("title" to url, "url" to url))
    }

    /**
     * The K-line screen of the coin whose price this is.
     */
    fun openCoinPrice(fragment: Fragment, info: CoinPriceInfo) {
        // Only symbol and platform are passed on; the rest of the price info stays behind.
        openChart(fragment, info.symbol, info.platform)
    }

    fun openChart(fragment: Fragment, symbol: String, platform: String) {
        // These bundle keys must match the argument names the destination reads.
        fragment.findNavController().navigate(R.id.KLineDetailFragment, bundleOf("symbol" to symbol, "platform" to platform))
    }

    /**
     * The yield tables of a chain (ETH, BSC, ...).
     */
    fun openChain(fragment: Fragment, chain: String) {
        fragment.findNavController().navigate(R.id.DetailFormFragment, bundleOf("chain" to chain))
    }
}
