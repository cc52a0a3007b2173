/*
 * Handles the result of a password reset started from the recovery panel. On success it shows a
 * toast and clears the stored login user. When any login dialog is listed, it then logs in through
 * the first one with the panel's account and new password. On failure, any error code other than
 * -1 shows the error's own text, while -1 gets the generic failure toast.
 */
package com.dornero.android.user.ui;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.impl.UserLoginManager;

final class PasswordModifyCallback implements com.s1.lib.internal.RequestCallback {
    final FindBackPwdPanel panel;

    PasswordModifyCallback(FindBackPwdPanel fbpp) {
        panel = fbpp;
    }

    @Override
    public final void onSuccess(Object object) {
        panel.plugin.makeToast(panel.plugin.getString("string_modify_pwd_success"));
        panel.plugin.getUserHelper().setLoginUser(null, false, null);
        if (!panel.plugin.userLoginDialogs.isEmpty()) {
            UserLoginManager loginManager = UserLoginManager.getInstance(panel.plugin);
            loginManager.setLoginDialog(panel.plugin.userLoginDialogs.get(0));
            loginManager.login(panel.account, panel.password);
        }
    }

    @Override
    public final void onFailure(ServerError serverError) {
        if (serverError.err_code != -1) {
            panel.plugin.makeToast(serverError.toString());
        } else {
            panel.plugin.makeToast(panel.plugin.getString("string_modify_pwd_fail"));
        }
    }
}
