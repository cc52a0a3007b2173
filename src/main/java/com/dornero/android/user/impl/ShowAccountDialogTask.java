/*
 * Builds an AccountDialog for the given activity and plugin and shows it when run. Unlike the
 * forum and guild tasks, it does not catch exceptions from show.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.AccountDialog;

final class ShowAccountDialogTask implements Runnable {
    final UserPlugin plugin;

    final Activity activity;

    ShowAccountDialogTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    public final void run() {
        AccountDialog dialog = new AccountDialog(activity, plugin);
        dialog.show();
    }
}
