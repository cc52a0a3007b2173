/*
 * Cancels the pending direct login. It reports an event, returns to the login view, and removes
 * the queued directLoginRunnable before dismissing, so no login starts after cancelling.
 */
package com.dornero.android.user.ui;

import android.view.View;

import com.calbedex.track.CalbeDexAPI;

final class CancelClickListener implements View.OnClickListener {

    final AutoLoginDialog dialog;

    CancelClickListener(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CalbeDexAPI.onActionReportEvent(1009);
        dialog.plugin.showLoginView();
        dialog.plugin.removeCallbacks(dialog.directLoginRunnable);
        dialog.dismiss();
    }
}
