/*
 * Shows the plugin's main panel with whatever loginItems the plugin holds at the moment the task
 * runs.
 */
package com.dornero.android.user.impl;

final class ShowMainPanelTask implements Runnable {
    final UserPlugin plugin;

    ShowMainPanelTask(UserPlugin plugin) {
        this.plugin = plugin;
    }

    public final void run() {
        plugin.showMainPanel(plugin.loginItems);
    }
}
