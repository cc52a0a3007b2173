/*
 * Posted through the plugin after a direct login succeeds; it completes the login on the dialog
 * and then dismisses it.
 */
package com.dornero.android.user.ui;

final class LoginSuccessRunnable implements Runnable {

    final DirectLoginCallback owner;

    LoginSuccessRunnable(DirectLoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.dialog.onLoginSuccess();
        owner.owner.dialog.dismiss();
    }
}
