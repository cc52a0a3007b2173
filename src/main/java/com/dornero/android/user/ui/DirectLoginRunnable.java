/*
 * Starts a direct login with the token from the dialog's account input, disabling the login button
 * first when the dialog's flag is set; DirectLoginCallback handles the outcome.
 */
package com.dornero.android.user.ui;

final class DirectLoginRunnable implements Runnable {

    final AutoLoginDialog dialog;

    DirectLoginRunnable(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (dialog.disableLoginButton) {
            dialog.loginButton.setEnabled(false);
        }
        DirectLoginCallback callback = new DirectLoginCallback(this);
        dialog.plugin.loginDirectly(callback, dialog.accountInput.getLoginToken());
    }
}
