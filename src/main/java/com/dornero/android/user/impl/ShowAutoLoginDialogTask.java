/*
 * Runnable that builds an AutoLoginDialog for a given activity, optionally with its login button
 * disabled, and shows it. UserPlugin posts it when saved accounts exist.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.AutoLoginDialog;

final class ShowAutoLoginDialogTask implements Runnable {
    final UserPlugin plugin;

    final Activity activity;

    /**
     * The flag is passed straight to the dialog; UserPlugin.showLoginView passes true.
     */
    final boolean disableLoginButton;

    ShowAutoLoginDialogTask(UserPlugin plugin, Activity activity,
            boolean disableLoginButton) {
        this.plugin = plugin;
        this.activity = activity;
        this.disableLoginButton = disableLoginButton;
    }

    /**
     * Any exception from show() is swallowed, so a failed display is neither reported nor retried.
     */
    public final void run() {
        AutoLoginDialog dialog = new AutoLoginDialog(
                activity, disableLoginButton);
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }
}
