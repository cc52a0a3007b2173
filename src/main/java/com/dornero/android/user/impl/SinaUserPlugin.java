/*
 * Handles the web-page login for social type 8 and remembers it for the next start. start consumes
 * any saved callback parameters: if there are some, it trades them for a token pair through
 * requestToken with autoLogin set; otherwise switchMain asks the server for a login page, which
 * showPanel opens in a WebView. When the page moves to CALLBACK_PREFIX, the rest of the address
 * goes to SinaTokenCallback. writeAutoLoginInfo stores parameters for the next start, and the
 * autoLogin flag tells later callbacks which path is running.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dornero.android.user.sina.SocialLoginInfo;
import com.s1.lib.device.UDIDUtil;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SkynetCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 新浪微博登录（插件id social_8）：向服务器要微博登录页，在面板的 WebView 里打开它；登录页转到
 * 回调地址后，把回调参数交给 sina_sns_callback 换令牌对，交回 UserPlugin。换到令牌的回调参数记下，
 * 下次直接用它登录（自动登录），失败时再打开登录页。
 */
public class SinaUserPlugin extends SocialUserPlugin {
    /** sns/sina_request_token 的登录方式 */
    static final String TYPE = "8";

    /** 微博登录页登录完成后转去的地址；其后的 "?..." 是回调参数 */
    static final String CALLBACK_PREFIX = "skynet://sns/sina";

    /**
     * A private preferences file that holds at most one saved parameter string, under KEY_URL.
     */
    private static final String PREFS = "sina_auto_login";
    private static final String KEY_URL = "url";

    boolean autoLogin;
    final SinaLoginCallback loginCallback = new SinaLoginResultCallback(this);

    /**
     * 有记下的回调参数时用它自动登录（只试一次，成功后重新记下），否则打开登录页。
     */
    @Override
    void start() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_URL, null);
        // The string is removed before the request, so it is tried at most once; only
        // writeAutoLoginInfo puts one back.
        prefs.edit().remove(KEY_URL).commit();
        if (saved != null) {
            autoLogin = true;
            // loginCallback, a SinaLoginResultCallback, receives the token result.
            requestToken(saved, loginCallback);
        } else {
            switchMain();
        }
    }

    /**
     * 打开微博登录：向服务器要登录页地址，由 SinaLoginCallbackAdapter 显示面板。
     */
    void switchMain() {
        // The flag is reset here so that a fallback after a failed auto-login is treated as a
        // manual login.
        autoLogin = false;
        uiHelper.showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel_id", SkynetCache.get().getChannelId());
        params.put("device_identifier", UDIDUtil.getDeviceIdentifier(getApplicationContext()));
        params.put("type", TYPE);
        // The reply is parsed as SocialLoginInfo and goes through SinaSocialLoginCallback to
        // SinaLoginCallbackAdapter.
        RequestHelper.request("POST", "sns/sina_request_token", params, 4352, SocialLoginInfo.class,
                new SinaSocialLoginCallback(this, new SinaLoginCallbackAdapter(this)));
    }

    void showPanel(String redirect) {
        SinaLoginPanel panel = new SinaLoginPanel(this, uiHelper.getActivity());
        // Back cancels through SinaCancelListener, and the dialog is shown before the page starts
        // loading.
        showLoginDialog(panel, new SinaCancelListener(this));
        panel.webView.loadUrl(redirect);
    }

    /**
     * 用回调参数（"?..."）向服务器换令牌对，结果交给 callback。
     */
    void requestToken(String url, SinaLoginCallback callback) {
        uiHelper.showLoadingBar();
        // The exchange runs on the request executor, not on the calling thread.
        RequestHelper.getExecutor().execute(new SinaAutoLoginTask(this, url, callback));
    }

    void writeAutoLoginInfo(String url) {
        // commit writes synchronously, and a later write replaces the earlier string.
        getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_URL, url).commit();
    }

    /**
     * 换令牌的结果：成功时带令牌对。
     */
    interface SinaLoginCallback {
        void onLoginResult(boolean success, String token_key, String token_secret);
    }

    /**
     * 要登录页的结果：成功时 arg 是登录页地址。
     */
    interface SinaResultCallback {
        void onCallback(boolean success, String info, Object arg);
    }

    /**
     * 登录页转到了回调地址：result 是回调参数。
     */
    interface SinaTokenListener {
        void onResult(Object result);
    }

    /**
     * 微博登录页：关闭按钮和 WebView；转到 CALLBACK_PREFIX 时把回调参数交给 SinaTokenListener。
     */
    static final class SinaLoginPanel extends LinearLayout {
        final SinaUserPlugin plugin;
        final WebView webView;

        SinaLoginPanel(SinaUserPlugin plugin, Context context) {
            super(context);
            this.plugin = plugin;
            setOrientation(VERTICAL);
            addView(plugin.closeButton(context, new SinaPanelCloseListener(this)));
            final SinaTokenListener tokenListener = new SinaTokenCallback(plugin);
            webView = new WebView(context);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // For example, a move to CALLBACK_PREFIX followed by "?a=1" hands "?a=1" to
                    // the listener. Returning true stops the WebView from opening that address
                    // itself, while false lets every other page load normally.
                    if (url != null && url.startsWith(CALLBACK_PREFIX)) {
                        tokenListener.onResult(url.substring(CALLBACK_PREFIX.length()));
                        return true;
                    }
                    return false;
                }
            });
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
