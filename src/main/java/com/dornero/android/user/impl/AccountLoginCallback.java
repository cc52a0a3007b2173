/*
 * Handles the account-info result of a login: success logs the player id in debug builds and
 * passes the account to the plugin's track-event step with false, while failure falls back to the
 * plugin's guest login.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

final class AccountLoginCallback implements UserPlugin.AccountCallback {
    final UserPlugin plugin;

    AccountLoginCallback(UserPlugin plugin) {
        this.plugin = plugin;
    }

    public final void onSuccess(Account account) {
        CharSequence message = "account.player.id=" + account.player.id;
        if (SkynetConfig.DEBUG_VERSION
                && (message != null)) {
            Log.d("UserPlugin", message.toString());
        }
        plugin.setTrackEvent(account, false);
    }

    public final void onFail(ServerError error) {
        plugin.ledouGuestLogin();
    }
}
