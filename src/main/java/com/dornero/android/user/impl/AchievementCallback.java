/*
 * Reports the outcome of an achievement unlock request. Success shows a toast only for a finished,
 * non-silent unlock, then refreshes account info without a callback. Failure toasts the server
 * error unless it is silent.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class AchievementCallback implements RequestCallback {
    final UserPlugin plugin;

    final float achievementProgress;

    final boolean silent;

    final String achievementId;

    final String unlockKey;

    AchievementCallback(UserPlugin plugin, float achievementProgress,
            boolean silent, String achievementId, String unlockKey) {
        this.plugin = plugin;
        this.achievementProgress = achievementProgress;
        this.silent = silent;
        this.achievementId = achievementId;
        this.unlockKey = unlockKey;
    }

    public final void onSuccess(Object result) {
        // For example, progress 0.5 gives no toast and 1.0 does, unless silent is set.
        if ((achievementProgress >= 1.0F) && (!silent)) {
            plugin.makeToast(plugin.getString("unlock_achievement_suc"));
        }
        plugin.getAccountInfo(null, false, false);
    }

    /**
     * Every failure caches the achievement in AchievementCache. has_got_before only suppresses
     * the toast.
     */
    public final void onFailure(ServerError error) {
        if ((!"has_got_before".equals(error.toString())) && (!silent)) {
            plugin.makeToast(error.toString());
        }
        AchievementCache.getInstance().cacheAchievement(achievementId,
                unlockKey, achievementProgress);
    }
}
