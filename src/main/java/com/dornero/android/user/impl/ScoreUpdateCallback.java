/*
 * Reports a score update as a toast unless silent: the success string on success, or the failure
 * string followed by ", " and the error text on failure. A silent callback shows nothing in either
 * case.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class ScoreUpdateCallback implements RequestCallback {
    final UserPlugin plugin;

    final boolean silent;

    ScoreUpdateCallback(UserPlugin plugin, boolean silent) {
        this.plugin = plugin;
        this.silent = silent;
    }

    public final void onSuccess(Object result) {
        if (!silent) {
            plugin.makeToast(plugin.getString("update_score_suc"));
        }
    }

    public final void onFailure(ServerError error) {
        if (!silent) {
            plugin.makeToast(
                    plugin.getString("update_score_failed") + ", "
                            + error.toString());
        }
    }
}
