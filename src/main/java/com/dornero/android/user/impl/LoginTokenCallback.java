/*
 * Handles the token request of a login started through a LoginListener. Success saves the token
 * pair and fetches account info, continuing in LoginAccountInfoCallback. Failure reports -1 with
 * the error text to the listener's callback, if it has one.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;

final class LoginTokenCallback implements TokenRequest.TokenCallback {
    final UserPlugin plugin;

    final UserPlugin.LoginListener listener;

    LoginTokenCallback(UserPlugin plugin, UserPlugin.LoginListener
            listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    public final void onFail(ServerError error) {
        if (listener.callback != null) {
            listener.callback.onLoginResult(-1, error.toString());
        }
    }

    public final void onSuccess(String accessToken, String tokenSecret) {
        plugin.saveToken(accessToken, tokenSecret);
        plugin.getAccountInfo(new LoginAccountInfoCallback(this), true, false);
    }

}
