/*
 * Drives the label on the panel's code button. Each message's arg1 is the count left, shown
 * through the dgc_delay_get_code format while the panel's countdown is asked for the next lower
 * value. At zero or below, the button is re-enabled with its normal colour and text.
 */
package com.dornero.android.user.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

final class CodeCountdownHandler extends Handler {
    final FindBackPwdPanel panel;

    CodeCountdownHandler(FindBackPwdPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handleMessage(Message message) {
        // Without a code button every message is ignored and the countdown stops.
        if (panel.codeButton != null) {
            if (message.arg1 > 0) {
                panel.codeButton.setText(String.format(panel.plugin.getString("dgc_delay_get_code"),
                        new Object[] {
                            Integer.valueOf(message.arg1)
                        }));
                FindBackPwdPanel.countdown(panel, message.arg1 - 1);
            } else {
                panel.codeButton.setEnabled(true);
                panel.codeButton.setTextColor(Color.parseColor("#3b5a88"));
                panel.codeButton.setText(panel.plugin.getString("string_get_access_code"));
            }
        }
    }
}
