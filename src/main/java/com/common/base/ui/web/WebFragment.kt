/*
 * Hosts a web page in a fragment through the AgentWeb library. newInstance puts the title and URL
 * into the arguments bundle, and onCreate reads them back into fields. onViewCreated finds the
 * container in the inflated layout and builds the AgentWeb there, which loads the URL at once.
 * onDestroyView shuts down the web lifecycle before the view goes away.
 */
package com.common.base.ui.web

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.common.baselibrary.R
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient

class WebFragment : Fragment() {

    var mAgentWeb: AgentWeb? = null
    var title: String? = null
    var url: String? = null

    companion object {
        /**
         * Arguments are kept when the fragment is recreated, so onCreate reads title and url from
         * them instead of from constructor parameters.
         */
        fun newInstance(title: String, url: String) = WebFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("url", url)
            }
        }
    }

    /**
     * 初始化webView
     */
    private fun initWeb(view: FrameLayout) {
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
            .createAgentWeb()
            .ready()
            .go(url)
        Log.e("TAG","tree ========== url:" + url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title")
        url = arguments?.getString("url")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_normal_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val container = view.findViewById<FrameLayout>(R.id.fragment_content)
        if (container != null) {
            initWeb(container)
        }
    }

    override fun onDestroyView() {
        // Any exception thrown while destroying the web view is swallowed, so super.onDestroyView
        // still runs; mAgentWeb is still null if no container was found.
        runCatching {
            mAgentWeb?.webLifeCycle?.onDestroy()
        }
        super.onDestroyView()
    }
}
