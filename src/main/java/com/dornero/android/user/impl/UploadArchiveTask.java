/*
 * Uploads game archive bytes as text/plain to players/upload_game_archive, with the key name sent
 * as a parameter. The upload is given an UploadArchiveCallback that holds this task, and that
 * callback reads the task's handler to report the outcome.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class UploadArchiveTask implements Runnable {
    final UserPlugin plugin;

    final String keyName;

    final byte[] data;

    final PluginResultHandler handler;

    UploadArchiveTask(UserPlugin plugin, String keyName, byte[] data,
            PluginResultHandler handler) {
        this.plugin = plugin;
        this.keyName = keyName;
        this.data = data;
        this.handler = handler;
    }

    public final void run() {
        HashMap params = new HashMap();
        params.put("keyname", keyName);
        RequestHelper.upload("text/plain", data, "players/upload_game_archive",
                257, params, new UploadArchiveCallback(
                        this));
    }
}
