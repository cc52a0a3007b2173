/*
 * Click listener that closes the forum dialog it was built with, whichever view was clicked.
 */
package com.dornero.android.user.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ForumDialog dialog;

    DismissClickListener(ForumDialog fd) {
        dialog = fd;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
