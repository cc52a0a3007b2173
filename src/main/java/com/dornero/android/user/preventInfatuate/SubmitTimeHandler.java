/*
 * Result handler that writes false under the "flag" key in the manager's shared preferences only
 * when the status is OK; any other status leaves the stored value untouched.
 */
package com.dornero.android.user.preventInfatuate;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 游戏时长已提交：清掉待提交标记，下次检查不再重复提交。
 */
final class SubmitTimeHandler implements PluginResultHandler {
    final PreventInfatuateManager manager;

    SubmitTimeHandler(PreventInfatuateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            // commit() writes synchronously, so the cleared flag is on disk before the handler
            // returns.
            manager.prefs.edit().putBoolean("flag", false).commit();
        }
    }
}
