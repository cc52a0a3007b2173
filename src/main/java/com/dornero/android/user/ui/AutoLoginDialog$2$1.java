package com.dornero.android.user.ui;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 后台登录的结果：交回主线程由 BackgroundLoginResultHandler 处理。
 */
final class AutoLoginDialog$2$1 implements PluginResultHandler {
    final AutoLoginRunnable runnable;

    AutoLoginDialog$2$1(AutoLoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        runnable.dialog.plugin.post(new BackgroundLoginResultHandler(this, result));
    }
}
