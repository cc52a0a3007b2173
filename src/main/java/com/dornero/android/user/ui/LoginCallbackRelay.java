/*
 * Wraps each login result's code and message in a LoginResultHandler and posts it through the
 * plugin instead of handling it inside the listener call.
 */
package com.dornero.android.user.ui;

import com.dornero.android.user.impl.UserPlugin;

final class LoginCallbackRelay implements UserPlugin.LoginResultListener {
   
   final LoginController outer;
   
   LoginCallbackRelay(LoginController outer) {
    this.outer = outer;
  }

  @Override
  public final void onLoginResult(int code, String message) {
        this.outer.dialog.plugin.post(new LoginResultHandler(this, code, message));
    }
}
