/*
 * Picks the recovery route from the account's protection info. With neither a mobile number nor a
 * security question, it shows the no-protection state. If the entered account equals the bound
 * mobile, a code is sent to it. Otherwise a security question is preferred, and failing that the
 * account is replaced by the mobile and a code is sent. Each route first reports its own event
 * number.
 */
package com.dornero.android.user.ui;

import android.text.TextUtils;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.ServerError;

final class ProtectInfoCallback implements com.s1.lib.internal.RequestCallback {
    final FindBackPwdPanel panel;

    ProtectInfoCallback(FindBackPwdPanel fbpp) {
        panel = fbpp;
    }

    @Override
    public final void onSuccess(Object object) {
        panel.protectInfo = (FindBackPwdPanel.ProtectInfo) object;
        if (TextUtils.isEmpty(panel.protectInfo.mobile) && TextUtils.isEmpty(panel.protectInfo.security_question)) {
            CalbeDexAPI.onActionReportEvent(Integer.valueOf(1051));
            FindBackPwdPanel.onNoProtectInfo(panel);
        } else if (!TextUtils.isEmpty(panel.protectInfo.mobile) && panel.account.equals(panel.protectInfo.mobile)) {
            CalbeDexAPI.onActionReportEvent(Integer.valueOf(1052));
            FindBackPwdPanel.sendMobileCode(panel);
        } else if (!TextUtils.isEmpty(panel.protectInfo.security_question)) {
            CalbeDexAPI.onActionReportEvent(Integer.valueOf(1053));
            FindBackPwdPanel.showSecurityQuestion(panel);
        } else if (!TextUtils.isEmpty(panel.protectInfo.mobile)) {
            CalbeDexAPI.onActionReportEvent(Integer.valueOf(1052));
            panel.account = panel.protectInfo.mobile;
            FindBackPwdPanel.sendMobileCode(panel);
        }
    }

    @Override
    public final void onFailure(ServerError serverError) {
        panel.plugin.makeToast(serverError.toString());
    }
}
