package com.dornero.android.user.ui;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final AutoLoginDialog dialog;

    final String text;

    ToastRunnable(AutoLoginDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void run() {
        // The duration value 1 is Toast.LENGTH_LONG.
        Toast.makeText(dialog.context, text, 1).show();
    }
}
