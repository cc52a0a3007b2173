/*
 * Links a token refresh to the background-login flow: failure goes straight to
 * plugin.bgLoginCallback.onFail, and success saves the new tokens and fetches account info with
 * that same callback.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;

final class TokenRefreshCallback implements TokenRequest.TokenCallback {

    final UserPlugin plugin;

    TokenRefreshCallback(UserPlugin plugin) {
        this.plugin = plugin;
    }

    public final void onFail(ServerError error) {
        plugin.bgLoginCallback.onFail(error);
    }

    public final void onSuccess(String accessToken, String tokenSecret) {
        plugin.saveToken(accessToken, tokenSecret);
        plugin.getAccountInfo(plugin.bgLoginCallback, true, false);
    }
}
