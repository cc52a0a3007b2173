/*
 * Lazily created singleton with no state of its own. Each call opens the preferences again through
 * UserPlugin's application context.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 离线成就缓存：解锁请求失败（如没有网络）的成就记在 SharedPreferences "achievement_cache" 里，
 * 键为 "成就id:unlock_key" 与 "成就id:progress"；同一成就只留最高的进度。
 */
public class AchievementCache {
    static final String PREFS_NAME = "achievement_cache";

    private static AchievementCache instance;

    static synchronized AchievementCache getInstance() {
        if (instance == null) {
            instance = new AchievementCache();
        }
        return instance;
    }

    void cacheAchievement(String achievementId, String unlockKey, float progress) {
        SharedPreferences prefs = UserPlugin.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Missing progress reads as -1, so the first value is always stored. Equal progress
        // overwrites the unlock key. Example: with 0.5 stored, a new 0.3 is dropped, while a new
        // 0.5 replaces the key.
        if (prefs.getFloat(achievementId + ":progress", -1f) > progress) {
            return;
        }
        // commit writes synchronously, so the calling thread waits for the disk write.
        prefs.edit().putString(achievementId + ":unlock_key", unlockKey)
                .putFloat(achievementId + ":progress", progress).commit();
    }
}
