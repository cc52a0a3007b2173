package com.dornero.android.user.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps guild navigation inside the dialog's WebView.
 */
final class GuildWebViewClient extends WebViewClient {
    final GuildDialog dialog;
    final WebView webView;

    GuildWebViewClient(GuildDialog guilddialog, WebView webview) {
        dialog = guilddialog;
        webView = webview;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        webview.loadUrl(s);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // Uses the view given at construction, the same one GuildDialog blocked images on.
        this.webView.getSettings().setBlockNetworkImage(false);
    }
}
