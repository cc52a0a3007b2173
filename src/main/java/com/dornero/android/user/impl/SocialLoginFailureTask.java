/*
 * Shows the main panel with the login items gathered by SocialLoginCallback.onFailure, which posts
 * this task.
 */
package com.dornero.android.user.impl;

final class SocialLoginFailureTask implements Runnable {
    final SocialLoginCallback parent;

    SocialLoginFailureTask(SocialLoginCallback parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.plugin.showMainPanel(parent.plugin.loginItems);
    }
}
