/*
 * Back-button listener for the guild title bar; it dismisses the dialog it was built with,
 * whichever view was clicked.
 */
package com.dornero.android.user.ui;

import android.view.View;

final class GuildDialogCloseListener implements View.OnClickListener {
    final GuildDialog dialog;

    GuildDialogCloseListener(GuildDialog guilddialog) {
        dialog = guilddialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
