/*
 * Finishes an account-password login once account info arrives. On success it starts the
 * login-result request through setTrackEvent and reports code 1 to the listener; on failure it
 * reports -1 with the error text.
 */
package com.dornero.android.user.impl;

import com.dornero.android.user.bean.Account;
import com.s1.lib.internal.ServerError;

/**
 * 账号密码登录的第二步：取到账号信息即登录完成，结果交给登录的 listener。
 */
final class LoginAccountInfoCallback implements UserPlugin.AccountCallback {
    final LoginTokenCallback parent;

    LoginAccountInfoCallback(LoginTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Account account) {
        // setTrackEvent only sends the request, and the code 1 below is reported without waiting
        // for its answer.
        parent.plugin.setTrackEvent(account, false);
        if (parent.listener.callback != null) {
            parent.listener.callback.onLoginResult(1, "");
        }
    }

    @Override
    public void onFail(ServerError error) {
        if (parent.listener.callback != null) {
            parent.listener.callback.onLoginResult(-1, error.toString());
        }
    }
}
