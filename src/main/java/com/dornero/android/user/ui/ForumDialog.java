/*
 * Opens a full-screen dialog with a close button above a WebView that loads the configured
 * forum_url, and at the same time requests the forum login credential. When that request succeeds,
 * the returned message becomes the argument for the page's login script, and a JsLoadRunnable is
 * posted to the WebView so the script call runs on the view's thread after the answer arrives.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dornero.android.user.impl.UserPlugin;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 论坛页：WebView 打开配置的 forum_url；取到论坛登录凭据（idsam）后在页面里调用登录脚本。
 */
public class ForumDialog extends Dialog {
    final String tag = "ForumDialog";
    final UserPlugin plugin;
    final WebView webView;
    String jsFunction = "login";
    String jsArgument;

    public ForumDialog(Activity activity, UserPlugin plugin) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.plugin = plugin;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(activity);
        close.setText(plugin.getString("chat_cancel"));
        close.setOnClickListener(new DismissClickListener(this));
        layout.addView(close);
        webView = new WebView(activity);
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebViewClient(new ForumWebViewClient(this));
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        webView.loadUrl(SkynetCache.get().getConfig("forum_url"));
        // Flags 257 set bit 0x1, so the request carries the user's Authorization signature. It
        // sets neither 0x1000 nor 0x100000, so buildUrl resolves bbs/login against the feed
        // server.
        RequestHelper.request("GET", "bbs/login", null, 257, null, new BbsResultCallback(this, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    // The single quotes make the message a string literal when it is placed into
                    // the script call.
                    jsArgument = "'" + result.getMessage() + "'";
                    webView.post(new JsLoadRunnable(ForumDialog.this));
                }
            }
        }));
    }
}
