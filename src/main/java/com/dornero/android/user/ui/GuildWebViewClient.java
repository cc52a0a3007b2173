/*
 * Keeps guild page navigation inside the web view by loading each requested URL itself and
 * returning true. It lifts the network-image block once a page finishes.
 */
package com.dornero.android.user.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class GuildWebViewClient extends WebViewClient {
    final GuildDialog dialog;
    final WebView webView;

    GuildWebViewClient(GuildDialog dialog, WebView webView) {
        this.dialog = dialog;
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        webview.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Uses the stored web view, which GuildDialog passes in and is the same one this client is
        // set on.
        this.webView.getSettings().setBlockNetworkImage(false);
    }
}
