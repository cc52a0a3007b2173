package com.dornero.android.user.ui;

import android.view.View;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.RequestHelper;

import java.util.HashMap;

final class GetCodeClickListener implements View.OnClickListener {

    final FindBackPwdPanel panel;

    GetCodeClickListener(FindBackPwdPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        CalbeDexAPI.onActionReportEvent(1054);
        // A request is sent only when hasMobile passes and the button is enabled. The button
        // stays disabled after a successful request, which blocks repeat sends.
        if (FindBackPwdPanel.hasMobile(panel)) {
            if (panel.codeButton.isEnabled()) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Uses the mobile number from the panel's protection info.
                data.put("phone", panel.protectInfo.mobile);
                data.put("type", "getPassword");
                RequestHelper.request("GET", "accounts/getCode", data, 256, null, new GetCodeCallback(this));
            }
        }
    }
}
