// Stand-in for AgentWeb's WebLifeCycle (com.just.agentweb), which no reachable registry serves: only what the app calls.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebLifeCycle {
    private final WebView webView;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    /** Stops the page and frees the WebView; it must leave its parent first. */
    public void onDestroy() {
        webView.stopLoading();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }
}
