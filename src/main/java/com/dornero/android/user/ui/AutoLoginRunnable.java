/*
 * Starts the dialog's background login, first disabling its login button if the dialog's flag asks
 * for it; an AutoLoginCallback holding this runnable receives the result.
 */
package com.dornero.android.user.ui;

final class AutoLoginRunnable implements Runnable {

    final AutoLoginDialog dialog;

    AutoLoginRunnable(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (dialog.disableLoginButton) {
            dialog.loginButton.setEnabled(false);
        }

        AutoLoginCallback callback = new AutoLoginCallback(this);
        dialog.plugin.backgroundLogin(callback);
    }
}
