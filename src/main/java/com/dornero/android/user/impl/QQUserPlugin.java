/*
 * Runs the web-page login for social type 6. start records the callback address, shows the loading
 * bar and asks the server, on the request executor, for a login page. On success it closes the
 * bar, shows a QQLoginPanel in a dialog over the login screen and loads the returned redirect into
 * its WebView; on failure it shows a toast. Pressing Back on the dialog reports CANCEL to
 * resultListener, which in UserPlugin cancels the login and dismisses the login dialogs.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornero.android.user.qq.SocialLoginInfo;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.device.UDIDUtil;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;

/**
 * QQ 登录（插件id social_6）：向服务器要 QQ 登录页，在面板的 WebView 里打开它；
 * 登录页转到 QQ 的回调地址后，由 QQWebViewClient 取出令牌对交回 UserPlugin。
 */
public class QQUserPlugin extends SocialUserPlugin {
    /** sns/social_login 的登录方式 */
    static final String TYPE = "6";

    /** QQ 授权回调（auth://tauth.qq.com/tencentsns/callback）转到的服务器地址，其后接回调参数 */
    static String callbackUrl;

    @Override
    void start() {
        // The address is set on every start, before any page loads, from the configured service
        // address.
        callbackUrl = SkynetConfig.SKYNET_SNS_URL + "sns/tencent_callback?";
        uiHelper.showLoadingBar();
        RequestHelper.getExecutor().execute(new QQLoginTask(this, SkynetCache.get().getChannelId(),
                UDIDUtil.getDeviceIdentifier(getApplicationContext()), "", "", TYPE, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        uiHelper.closeLoadingBar();
                        QQLoginPanel panel = new QQLoginPanel(QQUserPlugin.this, uiHelper.getActivity());
                        // resultListener is UserPlugin.socialLoginHandler, so a CANCEL here
                        // reaches the game and closes the login dialogs.
                        showLoginDialog(panel, dialog -> resultListener.onHandlePluginResult(
                                new PluginResult(PluginResult.Status.CANCEL)));
                        // The dialog is shown before the page loads. The result is cast to
                        // SocialLoginInfo, so the task must deliver that type.
                        panel.webView.loadUrl(((SocialLoginInfo) result).redirect);
                    }

                    @Override
                    public void onFailure(ServerError error) {
                        uiHelper.closeLoadingBar();
                        // No dialog is shown on failure, so the user stays on the login screen.
                        uiHelper.makeToast(res.getString("chat_login_fail") + "，" + error);
                    }
                }));
    }

    /**
     * QQ 登录页：关闭按钮、加载进度和 WebView。
     */
    static final class QQLoginPanel extends LinearLayout {
        final QQUserPlugin plugin;
        final Context context;
        final TextView progressText;
        /** 进度文字，%s 为百分比 */
        final String progressFormat;
        final WebView webView;

        QQLoginPanel(QQUserPlugin plugin, Context context) {
            super(context);
            this.plugin = plugin;
            this.context = context;
            setOrientation(VERTICAL);
            addView(plugin.closeButton(context, new QQPanelCloseListener(this)));
            progressFormat = plugin.res.getString("string_loading_progress");
            progressText = new TextView(context);
            addView(progressText);
            webView = new WebView(context);
            // Scripts are enabled so the login page can run its own scripts.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new QQWebViewClient(this));
            webView.setWebChromeClient(new QQWebChromeClient(this));
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        void dismiss() {
            // This dismisses the dialog last stored by showLoginDialog, so it needs start to have
            // shown one first.
            plugin.loginDialog.dismiss();
        }
    }
}
