package com.dornero.android.user.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ForumWebViewClient extends WebViewClient {
    final ForumDialog dialog;

    ForumWebViewClient(ForumDialog fd) {
        dialog = fd;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        webview.loadUrl(s);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String s) {
        // Lifts any network-image block once a page has finished.
        super.onPageFinished(webView, s);
        dialog.webView.getSettings().setBlockNetworkImage(false);
    }
}
