/*
 * Takes the account-info result after TokenLoginCallback has obtained a guest token and reaches
 * the plugin through that parent. Failure logs the error in debug builds and sends an ERROR result
 * to the plugin's guest login handler if one is set. Success logs the player id and hands the
 * account to the track-event step with false.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.bean.Account;

/** 获取游客账号信息的callback */
final class GuestAccountInfoCallback implements UserPlugin.AccountCallback {
    final TokenLoginCallback parent;

    GuestAccountInfoCallback(TokenLoginCallback parent) {
        this.parent = parent;
    }

    public final void onFail(ServerError error) {
        CharSequence message = "onFail()->error:"
                + String.valueOf(error);
        if (SkynetConfig.DEBUG_VERSION
                && (message != null)) {
            Log.d("UserPlugin", message.toString());
        }
        if (parent.plugin.guestLoginHandler != null) {
            parent.plugin.guestLoginHandler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR));
        }
    }

    public final void onSuccess(Account account) {
        CharSequence message = "account.player.id=" + account.player.id;
        if (SkynetConfig.DEBUG_VERSION
                && (message != null)) {
            Log.d("UserPlugin", message.toString());
        }
        parent.plugin.setTrackEvent(account, false);
    }
}
