/*
 * Creates a UserCenterDialog for the given activity and plugin and shows it. Exceptions from show
 * are not caught here and reach whoever runs the task.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.UserCenterDialog;

final class ShowUserCenterDialogTask implements Runnable {
    final UserPlugin plugin;

    final Activity activity;

    ShowUserCenterDialogTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    public final void run() {
        UserCenterDialog dialog = new UserCenterDialog(activity,
                plugin);
        dialog.show();
    }
}
