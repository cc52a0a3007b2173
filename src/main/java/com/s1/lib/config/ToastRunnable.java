/*
 * Shows its message as a long toast using SkynetConfig.appContext, posted to a main-looper
 * Handler.
 */
package com.s1.lib.config;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final String message;
    
    ToastRunnable(String msg) {
        this.message = msg;
    }
    @Override
    public void run() {
        Toast.makeText(SkynetConfig.appContext, message, Toast.LENGTH_LONG).show();
    }

}
