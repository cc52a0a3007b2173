/*
 * Wraps the plugin's backgroundLogin call in a Runnable so it can be scheduled rather than called
 * directly.
 */
package com.dornero.android.user.impl;

final class BackgroundLoginTask implements Runnable {
    final UserPlugin plugin;

    BackgroundLoginTask(UserPlugin plugin) {
        this.plugin = plugin;
    }

    public final void run() {
        plugin.backgroundLogin();
    }
}
