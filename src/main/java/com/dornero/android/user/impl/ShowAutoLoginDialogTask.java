package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.AutoLoginDialog;

final class ShowAutoLoginDialogTask implements Runnable {
    final UserPlugin plugin;

    final Activity activity;

    final boolean flag;

    ShowAutoLoginDialogTask(UserPlugin plugin, Activity activity,
            boolean flag) {
        this.plugin = plugin;
        this.activity = activity;
        this.flag = flag;
    }

    /**
     * Any exception from show() is swallowed, so a failed display is neither reported nor retried.
     */
    public final void run() {
        AutoLoginDialog ui = new AutoLoginDialog(
                activity, flag);
        try {
            ui.show();
        } catch (Exception e) {
        }
    }
}
