/*
 * Shows a long toast with the given text in the dialog's context; as a Runnable it can be queued
 * to run later.
 */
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
        Toast.makeText(dialog.context, text, Toast.LENGTH_LONG).show();
    }
}
