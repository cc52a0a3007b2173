/*
 * Receives the result of the direct token login for the auto-login dialog, which it reaches
 * through its DirectLoginRunnable. A failure shows the server's error detail, returns to the login
 * view and dismisses at once. A success posts a LoginSuccessRunnable through the plugin to
 * complete the login and dismiss, then reports an event.
 */
package com.dornero.android.user.ui;

import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.impl.UserPlugin;

final class DirectLoginCallback implements UserPlugin.AccountCallback {

    final DirectLoginRunnable owner;

    DirectLoginCallback(DirectLoginRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onFail(ServerError error) {
        AutoLoginDialog dialog = owner.dialog;
        if (SkynetConfig.DEBUG_VERSION) {
            Log.d(dialog.tag, "登陆失败" + error.err_detail);
        }

        AutoLoginDialog.showError(owner.dialog, error.err_detail);

        owner.dialog.plugin.showLoginView();
        owner.dialog.dismiss();
    }

    @Override
    public final void onSuccess(Account account) {
        if (SkynetConfig.DEBUG_VERSION) {
            Log.d(owner.dialog.tag, "第三方token登陆成功");
        }
        owner.dialog.plugin.post(new LoginSuccessRunnable(this));
        CalbeDexAPI.onActionReportEvent(1008);
    }
}
