/*
 * Creates a PlayerInfoDialog for the given activity and plugin and shows it. Exceptions from show
 * are not caught here and reach whoever runs the task.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.PlayerInfoDialog;

final class ShowPlayerInfoDialogTask implements Runnable {
    final UserPlugin plugin;

    final Activity activity;

    ShowPlayerInfoDialogTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    public final void run() {
        PlayerInfoDialog dialog = new PlayerInfoDialog(activity,
                plugin);
        dialog.show();
    }
}
