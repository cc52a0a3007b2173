/*
 * Checks three user-centre rules on UserPlugin and its stores: the safe level computed from the
 * privacy flags, the achievement cache kept in the achievement_cache preferences, and the upload
 * of the play-trace map stored in the trace_current_time_properties file. The trace test registers
 * a user and writes traces keyed by player id. It then calls uploadTrace and polls both the traces
 * the backend received and what is left in the file.
 */
package com.dornero.android.user.impl;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.dornero.android.user.bean.PrivacyInfo;
import com.game.GameTestBase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import standin.UserServer;

/**
 * Rules the user-centre jobs rest on: the safety level, the offline achievement cache and the
 * stored play-trace file.
 */
public class CentreRulesTest extends GameTestBase {

    /**
     * With no privacyInfo the level is 0; then a password gives 40, a mobile adds 30 for 70, and a
     * question adds 30 for 100.
     */
    @Test
    public void safetyLevelAddsPasswordMobileAndQuestion() {
        UserPlugin plugin = UserPlugin.getInstance();
        assertEquals(0, plugin.caculateSafeLevel());
        plugin.privacyInfo = new PrivacyInfo();
        plugin.privacyInfo.has_password = true;
        assertEquals(40, plugin.caculateSafeLevel());
        plugin.privacyInfo.has_mobile = true;
        assertEquals(70, plugin.caculateSafeLevel());
        plugin.privacyInfo.has_question = true;
        assertEquals(100, plugin.caculateSafeLevel());
    }

    @Test
    public void offlineAchievementCacheKeepsTheHighestProgress() {
        initSdk();
        AchievementCache.getInstance().cacheAchievement("boss", "k1", 0.5f);
        AchievementCache.getInstance().cacheAchievement("boss", "k2", 0.2f);
        SharedPreferences cache = activity.getSharedPreferences("achievement_cache", 0);
        // Entries are stored under the achievement id followed by :progress and :unlock_key; the
        // lower 0.2 left both of them unchanged.
        assertEquals(0.5f, cache.getFloat("boss:progress", -1f), 0f);
        assertEquals("k1", cache.getString("boss:unlock_key", null));
        // The higher progress 1.0 replaces both the progress and the unlock key.
        AchievementCache.getInstance().cacheAchievement("boss", "k3", 1f);
        assertEquals(1f, cache.getFloat("boss:progress", -1f), 0f);
        assertEquals("k3", cache.getString("boss:unlock_key", null));
    }

    @Test
    public void traceUploadSendsAndRemovesOnlyTheCurrentPlayersEntry() throws Exception {
        initSdk();
        UserPlugin plugin = UserPlugin.getInstance();
        UserLoginManager.getInstance(plugin);
        // The nanoTime suffix, below 100000000, gives an unused name per run; the callback is
        // ignored and authorization is polled instead.
        plugin.register("t" + System.nanoTime() % 100000000, "secret1", (code, message) -> { });
        waitFor(() -> plugin.isAuthorized());
        String name = plugin.account.player.nick_name;
        HashMap<String, HashMap<String, String>> traces = new HashMap<String, HashMap<String, String>>();
        // One entry belongs to the logged-in player and one to id 99999; Map.of results are copied
        // into HashMap because the map's value type is HashMap.
        traces.put(plugin.account.player.id, new HashMap<String, String>(Map.of("level", "3", "time", "120")));
        traces.put("99999", new HashMap<String, String>(Map.of("level", "1")));
        // The file is written with UserPlugin.serializable, the format unSerializable reads back
        // below.
        UserPlugin.serializable(activity.openFileOutput("trace_current_time_properties", 0), traces);

        plugin.uploadTrace();
        // The backend records traces per nick name; exactly one arriving shows the 99999 entry
        // wasn't sent.
        waitFor(() -> UserServer.current.traces(name).size() == 1);
        assertEquals("120", UserServer.current.traces(name).get(0).get("time"));
        // While the upload runs the file may be unreadable, so any read failure counts as not yet
        // done; the wait ends when only 99999 remains.
        waitFor(() -> {
            try {
                Map<?, ?> left = (Map<?, ?>) UserPlugin.unSerializable(
                        activity.openFileInput("trace_current_time_properties"));
                return left.keySet().equals(java.util.Set.of("99999"));
            } catch (Exception e) {
                return false;
            }
        });
    }
}
