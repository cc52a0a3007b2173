/*
 * Passes the archive upload result to the owning task's handler: OK with an empty string on
 * success, or ERROR with the error text on failure. With a null handler the result is dropped.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

final class UploadArchiveCallback implements RequestCallback {
    final UploadArchiveTask task;

    UploadArchiveCallback(UploadArchiveTask task) {
        this.task = task;
    }

    public final void onSuccess(Object result) {
        if (task.handler != null) {
            task.handler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.OK, ""));
        }
    }

    public final void onFailure(ServerError error) {
        if (task.handler != null) {
            task.handler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR, error.toString()));
        }
    }
}
