/*
 * Creates a forum dialog with the static UserPlugin.instance, keeps it in the plugin's forumDialog
 * field and shows it. Any exception from show is swallowed, so the stored dialog can stay unshown.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.ForumDialog;

final class ShowForumDialogTask implements Runnable {
    final UserPlugin plugin;

    final Activity activity;

    ShowForumDialogTask(UserPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    public final void run() {
        plugin.forumDialog = new ForumDialog(activity,
                UserPlugin.instance);
        try {
            plugin.forumDialog.show();
        } catch (Exception e) {
        }
    }
}
