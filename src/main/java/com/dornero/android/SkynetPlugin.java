/*
 * Stores the OAuth key and secret in SkynetCache under "consumer_key" and "consumer_secret" and
 * makes the activity the current one. It then reports OK to the handler, unless the handler is
 * null or silent is set.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 插件 "skynet"：在 SDK 初始化的最后一步准备好 SDK 会话（不发请求）。
 */
public class SkynetPlugin extends Plugin {
    /**
     * @param silent 为 true 时不回调 handler
     */
    public void initialize(Activity activity, String key, String secret, PluginResultHandler handler,
            boolean silent) {
        SkynetCache cache = SkynetCache.get(activity);
        cache.put("consumer_key", key);
        cache.put("consumer_secret", secret);
        cache.setCurrentActivity(activity);
        if (handler != null && !silent) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        }
    }
}
