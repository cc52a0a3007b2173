/*
 * Handles clicks on the login panel. Login-item clicks are posted to the panel's host as a task.
 * Other clicks are dispatched on view id: they dial the support number, open the forum, switch to
 * the find-password page, show registration, more login types or the user agreement, or log in
 * with a given type. The first three branches report an action event before acting.
 */
package com.dornero.android.user.impl;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbedex.track.CalbeDexAPI;
import com.dornero.android.user.bean.LoginItem;
import com.dornero.android.user.bean.TrackEvents;
import com.dornero.android.user.ui.ForumDialog;
import com.dornero.android.user.ui.LoginDialog;

final class ButtonClickListener implements LoginPanel.PanelListener {
    final LoginPanel panel;

    ButtonClickListener(LoginPanel panel) {
        this.panel = panel;
    }

    /**
     * Closing the panel needs no work in this listener.
     */
    public final void onClose() {
    }

    /**
     * Item clicks are posted to the host as a LoginWithTypeTask rather than handled inline.
     */
    public final void onLoginItemClick(LoginItem item) {
        panel.host.post(new LoginWithTypeTask(this,
                item));
    }

    public final void onClick(View view) {
        // Ids are matched as literal numbers; any id not listed reaches default and is ignored.
        switch (view.getId()) {
        default:
            return;
        case 528:
            CalbeDexAPI.onActionReportEvent(Integer.valueOf(TrackEvents.CALL_SERVICE));
            // The number comes from the chat_contact_tel resource string, and ACTION_DIAL only
            // opens the dialer with it filled in; it does not place the call.
            Uri uri = Uri.parse("tel:"
                    + panel.host
                            .getResourceManager().getString(
                                    "chat_contact_tel"));
            Intent intent = new Intent(
                    "android.intent.action.DIAL",
                    uri);
            panel.host.getActivity().startActivity(
                    intent);
            return;
        case 529:
            CalbeDexAPI.onActionReportEvent(Integer.valueOf(TrackEvents.OPEN_FORUM));
            ForumDialog forumDialog = new ForumDialog(
                    panel.host.getActivity(), panel.host);
            // Any exception from show is swallowed, so a forum that cannot be displayed just does
            // nothing.
            try {
                forumDialog.show();
                return;
            } catch (Exception e) {
                return;
            }
        case 530:
            CalbeDexAPI.onActionReportEvent(Integer.valueOf(1050));
            ((LoginDialog) panel.dialog).switchFindPwdPage();
            return;
        case 531:
            panel.showRegisterPage();
            return;
        // Ids 6 and 8 are passed unchanged as the login type.
        case 6:
            panel.loginWithType(6);
            return;
        case 8:
            panel.loginWithType(8);
            return;
        case 10:
            panel.showMoreLoginTypes();
            return;
        case 533:
            panel.showUserAgreement();
            return;
        }
    }
}
