/*
 * Makes the GET to account/basic_info with the SDK version, game version, channel id and an init
 * flag, and parses the reply into an Account. On success the callback runs first, then the plugin
 * is told through onAccountRetrieveSucceeded, which runs even with no callback. A 401 that is
 * reported has its detail replaced with the token-expired string. A reply that parses to null
 * without an error is reported as a login error.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.net.HttpResponse;
import com.s1.lib.util.AppUtils;
import com.dornero.android.user.bean.Account;

import java.net.HttpURLConnection;
import java.util.HashMap;

final class FetchAccountInfoTask implements Runnable {
    final UserPlugin plugin;

    final UserPlugin.AccountCallback callback;

    /** 为 true 时，401 错误不回调 */
    final boolean allowTokenRetry;

    /** 是否在初始化 */
    final boolean isInit;

    FetchAccountInfoTask(UserPlugin plugin,
            boolean isInit, boolean allowTokenRetry,
            UserPlugin.AccountCallback callback) {
        this.plugin = plugin;
        this.isInit = isInit;
        this.allowTokenRetry = allowTokenRetry;
        this.callback = callback;
    }

    public final void run() {
        HashMap params = new HashMap();
        params.put("sdk_version", "2.0");
        params.put("game_version", AppUtils.getVersionName(plugin.getApplicationContext()));
        params.put("channel_id", SkynetCache.get().getChannelId());
        // The init flag is sent as the string "1" or "0".
        params.put("init", isInit ? "1" : "0");
        String url = RequestHelper.Builder.buildUrl("account/basic_info", 257);
        RequestHelper.Builder builder = new RequestHelper.Builder();
        builder.setMethod("GET");
        builder.setFlags(257);
        builder.setTimeout(15000L);
        builder.setUrl(url);
        builder.setParams(params);
        HttpResponse response = builder.build().execute(RequestHelper.getClient());
        ResponseParser parser = new ResponseParser(response);
        Object result = parser.parse(Account.class);
        if ((result instanceof ServerError)) {
            // Every non-401 error reaches the callback, and a 401 does too when allowTokenRetry is
            // false; only the 401-with-retry case returns without telling anyone.
            if ((response.statusCode != HttpURLConnection.HTTP_UNAUTHORIZED)
                    || (!allowTokenRetry)) {
                if (callback != null) {
                    ServerError error = (ServerError) result;
                    if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        error.err_detail = plugin.getString("string_token_over_time_againt");
                    }
                    callback.onFail(error);
                }
            }
            return;
        }
        if (result != null) {
            Account account = (Account) result;
            if (callback != null) {
                callback.onSuccess(account);
            }
            plugin.onAccountRetrieveSucceeded(account);
            return;
        }
        if ((SkynetConfig.DEBUG_VERSION)
                && ("返回verify_credentials为空" != null)) {
            Log.e("UserPlugin", "返回verify_credentials为空".toString());
        }
        // A null parse result gets a fresh ServerError whose detail is the login-error string.
        if (callback != null) {
            ServerError error = new ServerError();
            error.err_detail = plugin.getString("string_login_error");
            callback.onFail(error);
        }
    }
}
