/*
 * Leaves the auto-login dialog for the login view. It reports an event and removes both the queued
 * autoLoginRunnable and the codeCountdown callback before dismissing, so neither runs afterwards.
 */
package com.dornero.android.user.ui;

import android.view.View;

import com.calbedex.track.CalbeDexAPI;

final class ShowLoginClickListener implements View.OnClickListener {

    final AutoLoginDialog dialog;

    ShowLoginClickListener(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CalbeDexAPI.onActionReportEvent(1009);
        dialog.plugin.showLoginView();
        dialog.plugin.removeCallbacks(dialog.autoLoginRunnable);
        dialog.plugin.removeCallbacks(dialog.codeCountdown);
        dialog.dismiss();
    }
}
