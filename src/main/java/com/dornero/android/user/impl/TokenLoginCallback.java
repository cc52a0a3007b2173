/*
 * Handles the token request of a guest login. Success stores the guest id with the token pair in
 * GuestAccountStore, saves the tokens on the plugin and fetches account info, continuing in
 * GuestAccountInfoCallback. Failure sends an ERROR result to the guest login handler if one is
 * set.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.account.GuestAccountStore;

final class TokenLoginCallback implements TokenRequest.TokenCallback {
    final UserPlugin plugin;

    TokenLoginCallback(UserPlugin plugin) {
        this.plugin = plugin;
    }

    public final void onFail(ServerError error) {
        CharSequence message = "onFail()->error:" + String.valueOf(error);
        if (SkynetConfig.DEBUG_VERSION
                && (message != null)) {
            Log.d("UserPlugin", message.toString());
        }
        if (plugin.guestLoginHandler != null) {
            plugin.guestLoginHandler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR));
        }
    }

    public final void onSuccess(String accessToken, String tokenSecret) {
        // The debug log states only that tokens arrived; the token values are not written.
        CharSequence message = "onSuccess()->accessToken/tokenSecret received";
        if (SkynetConfig.DEBUG_VERSION
                && (message != null)) {
            Log.d("UserPlugin", message.toString());
        }
        // The guest account is stored before the tokens are saved and before account info is
        // fetched, so it stays stored even if that fetch fails.
        GuestAccountStore
                .getInstance(
                        plugin.getApplicationContext())
                .saveAccount(plugin.guestId,
                        accessToken, tokenSecret);
        plugin.saveToken(accessToken, tokenSecret);
        plugin.getAccountInfo(new GuestAccountInfoCallback(
                this), true, false);
    }
}
