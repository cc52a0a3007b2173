/*
 * Shows the main panel with the login items gathered by SocialLoginCallback.onSuccess, which posts
 * this task.
 */
package com.dornero.android.user.impl;

final class SocialLoginSuccessTask implements Runnable {
    final SocialLoginCallback parent;

    SocialLoginSuccessTask(SocialLoginCallback parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.plugin.showMainPanel(parent.plugin.loginItems);
    }
}
