/*
 * Logs in with a saved account's token instead of a password.
 */
package com.dornero.android.user.impl;

import com.dornero.android.user.bean.LedouAccounts;

/**
 * 用已保存账号的令牌登录：令牌存为当前令牌后取账号信息，结果（1 或 -1）交给 callback。
 */
public class AccountLoginHandler {
    final UserPlugin plugin;
    final UserPlugin.LoginResultListener callback;

    public AccountLoginHandler(UserPlugin plugin, UserPlugin.LoginResultListener callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    public void login(LedouAccounts saved) {
        plugin.loginType = UserPlugin.LOGIN_SAVED;
        // The saved token is stored before getAccountInfo, because that request runs with the
        // current token.
        plugin.saveToken(saved.token, saved.secret);
        plugin.getAccountInfo(new LoginResultForwarder(this), true, false);
    }
}
