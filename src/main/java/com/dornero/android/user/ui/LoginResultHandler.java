/*
 * Applies a login result to the dialog, reached through the relay's LoginController. Code 1
 * completes the login, and code -1 reports the failure and returns to the login view. Every code,
 * including any other value, ends with the dialog dismissed.
 */
package com.dornero.android.user.ui;

import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.dornero.android.user.account.LedouAccountManager;

final class LoginResultHandler implements Runnable {
   
   final LoginCallbackRelay owner;
   
   final int code;
   
   final String message;
   
   LoginResultHandler(LoginCallbackRelay owner, int code, String message) {
    this.owner = owner;
    this.code = code;
    this.message = message;
  }

  @Override
  public final void run() {
            if (code == 1) {
                if (SkynetConfig.DEBUG_VERSION) {
                    Log.d(owner.outer.dialog.tag, "登陆成功" + message);
                }
                CalbeDexAPI.onActionReportEvent(1008);
                // The username is normalized by uniteUserName before it is saved with the new
                // token and secret.
                owner.outer.dialog.account.username = owner.outer.dialog.plugin.uniteUserName(owner.outer.dialog.account.username);
                owner.outer.dialog.account.token = owner.outer.dialog.plugin.getUserHelper().getToken();
                owner.outer.dialog.account.secret = owner.outer.dialog.plugin.getUserHelper().getSecret();
                LedouAccountManager.getInstance().savePrivateAccount(owner.outer.dialog.plugin
                        .getApplicationContext(), owner.outer.dialog.account);
                owner.outer.dialog.onLoginSuccess();
            } else if (code == -1) {

                if (SkynetConfig.DEBUG_VERSION) {
                    Log.d(owner.outer.dialog.tag, "登陆失败" + message);
                }

                AutoLoginDialog.showError(owner.outer.dialog, message);
                // If the failed account has a secret, its saved entry is removed by username;
                // otherwise the entry is kept, its openid is cleared, and it is written back
                // through updateAccount.
                if (owner.outer.dialog.account.secret != null) {
                    LedouAccountManager.getInstance().removePrivateAccount(owner.outer.dialog.context
                            , owner.outer.dialog.account.username, null);
                } else {
                    owner.outer.dialog.account.openid = null;
                    LedouAccountManager.getInstance().updateAccount(owner.outer.dialog.account);
                }
                owner.outer.dialog.plugin.showLoginView();
            }
            owner.outer.dialog.dismiss();
        }
}
