/*
 * Logs in with the account saved in AutoLoginDialog. Each login call hands that account to a new
 * AccountLoginHandler and routes the result through a LoginCallbackRelay built around this
 * controller.
 */
package com.dornero.android.user.ui;

import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.impl.AccountLoginHandler;

/**
 * 自动登录对话框里已保存账号的登录：令牌来自保存的账号，结果经 LoginCallbackRelay 交给
 * LoginResultHandler。
 */
final class LoginController {
    final AutoLoginDialog dialog;

    LoginController(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 保存的账号（令牌和密钥）。
     */
    LedouAccounts getLoginToken() {
        return dialog.account;
    }

    void login() {
        new AccountLoginHandler(dialog.plugin, new LoginCallbackRelay(this)).login(getLoginToken());
    }
}
