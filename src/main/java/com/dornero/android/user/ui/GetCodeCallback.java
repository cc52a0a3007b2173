/*
 * Handles the response to the verification code request that GetCodeClickListener sends for the
 * FindBackPwdPanel.
 */
package com.dornero.android.user.ui;

import android.graphics.Color;
import android.util.Log;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class GetCodeCallback implements RequestCallback {

    final GetCodeClickListener owner;

    GetCodeCallback(GetCodeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object response) {
        Log.e(owner.panel.tag, "success=" + response.toString());
        // A response counts as success only if its text contains the substring success; any other
        // response changes nothing.
        if (response.toString().contains("success")) {
            Log.e(owner.panel.tag, "获取验证码成功");

            owner.panel.codeButton.setEnabled(false);
            owner.panel.codeButton.setTextColor(Color.parseColor("#999999"));
            // Greys out and disables the button, then passes 120 to startCountdown.
            FindBackPwdPanel.startCountdown(owner.panel, 120);
        }
    }

    @Override
    public final void onFailure(ServerError error) {
        // An err_code of -1 shows the localized dgc_get_code_error text instead of the error's own
        // description.
        if (error.err_code != -1) {
            owner.panel.uiTool.makeToast(error.toString());
        } else {
            owner.panel.uiTool.makeToast(owner.panel.uiTool.getString("dgc_get_code_error"));
        }
    }
}
