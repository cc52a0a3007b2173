/*
 * Login result handler that does no work itself: it wraps itself and the result in a
 * BackgroundLoginResultHandler and posts that through the owning dialog's plugin.
 */
package com.dornero.android.user.ui;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 后台登录的结果：交回主线程由 BackgroundLoginResultHandler 处理。
 */
final class AutoLoginCallback implements PluginResultHandler {
    final AutoLoginRunnable runnable;

    AutoLoginCallback(AutoLoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        runnable.dialog.plugin.post(new BackgroundLoginResultHandler(this, result));
    }
}
