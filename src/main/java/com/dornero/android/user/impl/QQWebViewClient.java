package com.dornero.android.user.impl;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

final class QQWebViewClient extends WebViewClient
{
	QQWebViewClient(QQUserPlugin.QQLoginPanel panel)
	{
		this.panel = panel;
	}
	
	final QQUserPlugin.QQLoginPanel panel;
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Cancelling stops the page on any certificate problem instead of proceeding with the
        // load.
        handler.cancel();
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The toast joins the localized failure text with WebView's description, and closing the
        // panel ends this login attempt.
        panel.plugin.uiHelper.makeToast(panel.plugin.res.getString("chat_conn_fail") + ", " + description);
        panel.dismiss();
    }
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
		// The URL is logged only in debug builds, before and after any rewrite.
		String before = (new StringBuilder()).append("before").append(url).toString();
		if(SkynetConfig.DEBUG_VERSION && before != null)
        {
            Log.e("UserPlugin_QQ", before.toString());
        }
        String from = "auth://tauth.qq.com/tencentsns/callback";
        // Forward the QQ auth callback to the plugin's own callback address
        if(url != null && url.startsWith(from))
        {
            // Every '#' is removed, so parameters that arrived in the fragment become part of the
            // request to the callback URL instead of staying in the client.
            String res = url.replace(from, QQUserPlugin.callbackUrl).replace("#", "");
            panel.webView.loadUrl(res);
			String after = (new StringBuilder()).append("after ").append(res).toString();
			if(SkynetConfig.DEBUG_VERSION && after != null)
            {
                Log.e("UserPlugin_QQ", after.toString());
            }
        }else
        if(url != null && url.startsWith("skynet://sns/tencent"))
        {
            // Result URL has the form "<prefix>|<url-encoded JSON>"
            String tmp[] = url.split("\\|");
            // split drops trailing empty parts, so "prefix|" gives one part; any count other than
            // two is treated as a service error.
            if(tmp != null && tmp.length == 2)
            {
                try
                {
                    String tmp2 = "ok";
                    // Success is detected by "ok" anywhere in the whole URL, which includes the
                    // prefix as well as the JSON.
                    if(url.contains(tmp2))
                    {
                        // getString throws when token_key or token_secret is missing, so
                        // incomplete JSON falls into the generic error handler below.
                        String url2 = URLDecoder.decode(tmp[1]);
                        JSONObject loginResult = new JSONObject(url2);
                        String token_key = loginResult.getString("token_key");
                        String token_secret = (new JSONObject(URLDecoder.decode(tmp[1]))).getString("token_secret");
                        HashMap map = new HashMap();
                        map.put("token_key", token_key);
                        map.put("token_secret", token_secret);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, map);
                        // Posting to the UI helper makes the dismissal and listener call in
                        // QQPluginResultDelivery run there, not inside this callback.
                        panel.plugin.uiHelper.post(new QQPluginResultDelivery(this, pluginResult));
                    }else
                    {
                        String msg = tmp[1];
                        JSONObject errorInfo = new JSONObject(URLDecoder.decode(msg));
                        // Each "/u" is turned into a backslash-u escape so that UnicodeDecoder can
                        // turn the server's escaped message into readable characters.
                        String errorMsg = errorInfo.getString("msg").replace("/u", "\\u");
                        String errorString = UnicodeDecoder.decodeUnicode(errorMsg);
                        panel.plugin.uiHelper.makeToast(panel.plugin.res.getString("chat_login_fail") + "，" + " " + errorString);
                        if(panel.plugin.loginDialog != null)
                            panel.plugin.loginDialog.dismiss();
                    }
                }
                catch(Exception ex)
                {
                    if(SkynetConfig.DEBUG_VERSION && "" != null)
                    {
                        Log.e("UserPlugin_QQ", "", ex);
                    }
                    // Any decoding or JSON failure is shown as the generic service error text, not
                    // as the exception's message.
                    panel.plugin.uiHelper.makeToast(panel.plugin.res.getString("chat_login_fail") + "，" + " " + panel.plugin.res.getString("chat_service_error"));
                    if(panel.plugin.loginDialog != null)
                        panel.plugin.loginDialog.dismiss();
                }
            } else
            {
                panel.plugin.uiHelper.makeToast(panel.plugin.res.getString("chat_login_fail") + ", " + panel.plugin.res.getString("chat_service_error"));
                if(panel.plugin.loginDialog != null)
                    panel.plugin.loginDialog.dismiss();
            }
        } else
        if(url != null)
        {
            // URLs that are not login callbacks get WebView's default handling, so the login page
            // can navigate normally.
            return super.shouldOverrideUrlLoading(panel.webView, url);
        } else
        {
            return super.shouldOverrideUrlLoading(panel.webView, url);
        }
        // Both handled schemes return true, so WebView never loads the original callback URL
        // itself.
        return true;
    }
}
