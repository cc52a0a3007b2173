/*
 * Runs the dialog's JavaScript function in its web view through a javascript: URL after switching
 * JavaScript on. For example, function cb with argument 5 gives javascript:cb(5).
 */
package com.dornero.android.user.ui;

final class JsLoadRunnable implements Runnable {
    final ForumDialog dialog;

    JsLoadRunnable(ForumDialog fd) {
        dialog = fd;
    }

    @Override
    public final void run() {
        dialog.webView.getSettings().setJavaScriptEnabled(true);
        dialog.webView.loadUrl((new StringBuilder("javascript:")).append(dialog.jsFunction).append
                ("(").append(dialog.jsArgument).append(")").toString());
    }
}
