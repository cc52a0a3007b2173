/*
 * Keeps forum navigation inside the dialog's web view by loading each requested URL there and
 * returning true. Network images are turned back on once a page finishes loading.
 */
package com.dornero.android.user.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ForumWebViewClient extends WebViewClient {
    final ForumDialog dialog;

    ForumWebViewClient(ForumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        webview.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        dialog.webView.getSettings().setBlockNetworkImage(false);
    }
}
