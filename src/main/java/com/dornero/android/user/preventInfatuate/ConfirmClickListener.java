/*
 * Click listener that dismisses the dialog passed to its constructor and does nothing else.
 */
package com.dornero.android.user.preventInfatuate;

import android.view.View;

/**
 * 防沉迷提示的确定按钮：关闭提示。
 */
final class ConfirmClickListener implements View.OnClickListener {
    final GuardianshipDialog dialog;

    ConfirmClickListener(GuardianshipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
