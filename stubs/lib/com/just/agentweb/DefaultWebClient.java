// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb), which no reachable registry serves: only what the app calls.
package com.just.agentweb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps web pages in the WebView; a link for another app (tel:, market:, intent: ...) goes by the way set. */
public class DefaultWebClient extends WebViewClient {
    public enum OpenOtherPageWays {
        /** Opens the other app at once. */
        DERECT
    }

    private final OpenOtherPageWays openOtherPageWays;

    DefaultWebClient(OpenOtherPageWays openOtherPageWays) {
        this.openOtherPageWays = openOtherPageWays;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (URLUtil.isNetworkUrl(url) || URLUtil.isAboutUrl(url) || URLUtil.isDataUrl(url)) {
            return false;
        }
        // Any other way, null included, drops the link. The library's ASK and DISALLOW ways are
        // not here, and neither is its parsing of intent: links.
        if (openOtherPageWays == OpenOtherPageWays.DERECT) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
            } catch (ActivityNotFoundException e) {
                // no app takes this link: the page stays as it is
            }
        }
        return true;
    }
}
