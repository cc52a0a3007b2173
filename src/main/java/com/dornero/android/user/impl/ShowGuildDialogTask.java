/*
 * Creates a guild dialog for the activity with the static UserPlugin.instance rather than the
 * plugin field, and shows it. Exceptions from show are swallowed, so a failed display does
 * nothing.
 */
package com.dornero.android.user.impl;

import android.app.Activity;

import com.dornero.android.user.ui.GuildDialog;

final class ShowGuildDialogTask implements Runnable {
    final UserPlugin plugin;

    final Activity activity;

    ShowGuildDialogTask(UserPlugin plugin,
            Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    public final void run() {
        GuildDialog guildDialog = new GuildDialog(
                activity, UserPlugin.instance);
        try {
            guildDialog.show();
        } catch (Exception e) {
        }
    }

}
