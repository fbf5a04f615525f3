package com.solratra.leya.utils.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * Holds one WebView for its owner; releaseWebView destroys it.
 */
public class WebViewTool {
    private WebView webView;

    public WebViewTool(Context context) {
        webView = new WebView(context);
    }

    public void releaseWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
