/*
 * Uploads stored game-info traces for one player. It reads a serialized map from the app file
 * trace_current_time_properties, keyed by player id, and picks the entry for the current player
 * or, when none is set, for the last saved user. That entry is posted to players/add_gen_gameinfo;
 * on success it is removed and the map is written back, which keeps other players' entries. Any
 * exception is printed only in debug builds.
 */
package com.dornero.android.user.impl;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.net.HttpResponse;
import com.dornero.android.user.bean.Player;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

final class TraceUploadTask implements Runnable {
    final UserPlugin plugin;

    TraceUploadTask(UserPlugin plugin) {
        this.plugin = plugin;
    }

    public final void run() {
        try {
            HashMap traces = (HashMap) UserPlugin.unSerializable(plugin.getApplicationContext().openFileInput("trace_current_time_properties"));
            if ((traces == null) || (traces.size() <= 0)) {
                return;
            }
            String playerId;
            if (plugin.getCurrentPlayer() == null) {
                playerId = plugin.getUserHelper().getLastUserId();
                // A last user id of "default" ends the task, as does a null id below.
                if (playerId.equals("default")) {
                    return;
                }
            } else {
                playerId = ((Player) plugin.getCurrentPlayer().asObject(Player.class)).id;
            }
            if (playerId == null) {
                return;
            }
            HashMap gameInfo = (HashMap) traces.get(playerId);
            if ((gameInfo == null) || (gameInfo.size() == 0)) {
                return;
            }
            HttpResponse response = RequestHelper.request("POST", "players/add_gen_gameinfo", gameInfo, 4353);
            ResponseParser parser = new ResponseParser(response);
            // The entry is removed only after the server accepts it; after a failed post the file
            // is left unchanged, so a later run sends the same data again.
            boolean failed = parser.parse(null) instanceof ServerError;
            if (!failed) {
                traces.remove(playerId);
                try {
                    // Mode 0 is Context.MODE_PRIVATE, which replaces the file, so the whole
                    // remaining map is rewritten rather than appended.
                    FileOutputStream output = plugin.getApplicationContext().openFileOutput("trace_current_time_properties", 0);
                    UserPlugin.serializable(output, traces);
                    return;
                } catch (FileNotFoundException e) {
                    return;
                }
            }
            return;
        } catch (Exception e) {
            if (SkynetConfig.DEBUG_VERSION) {
                e.printStackTrace();
            }
        }
    }
}
