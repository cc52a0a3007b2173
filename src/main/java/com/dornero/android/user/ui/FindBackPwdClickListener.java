/*
 * Routes clicks in the password-recovery panel by view id. One button reads the account field and
 * starts the account check, and one switches the pager to page 1. Two others submit a new
 * password, either with a security answer (reset type "mb") or with an access code (reset type
 * "mobile"). Both submit paths check their inputs in the same order and show a toast for the first
 * rule that fails. Inputs are stored on the panel's fields before validation, so later steps read
 * them from there.
 */
package com.dornero.android.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

final class FindBackPwdClickListener implements View.OnClickListener {
    final FindBackPwdPanel panel;

    FindBackPwdClickListener(FindBackPwdPanel fbpp) {
        panel = fbpp;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case 10121:
                panel.account = ((TextView) panel.findViewById(10119)).getText().toString().trim();
                if (TextUtils.isEmpty(panel.account)) {
                    panel.plugin.makeToast(panel.plugin.getString("char_modify_user"));
                } else {
                    FindBackPwdPanel.checkAccount(panel, panel.account);
                }
                break;
            case 10123:
                panel.pager.switchPage(1);
                break;
            case 10128:
                // The answer is not trimmed, unlike the other inputs, so an answer of only spaces
                // passes the empty check.
                panel.safeAnswer = panel.answerInput.getText().toString();
                panel.password = ((TextView) panel.findViewById(10127)).getText().toString().trim();
                if (TextUtils.isEmpty(panel.safeAnswer)) {
                    panel.plugin.makeToast(panel.plugin.getString("dgc_input_safe_answer"));
                } else if (TextUtils.isEmpty(panel.password)) {
                    panel.plugin.makeToast(panel.plugin.getString("chat_login_failed_password_empty"));
                } else if (panel.password.length() < 6 || panel.password.length() > 20) {
                    panel.plugin.makeToast(panel.plugin.getString("chat_register_password_invalid_1"));
                } else if (panel.password.matches("[a-zA-Z0-9_]{6,20}")) {
                    FindBackPwdPanel.resetPassword(panel, "mb");
                } else {
                    panel.plugin.makeToast(panel.plugin.getString("chat_register_password_invalid_2"));
                }
                break;
            case 10129:
                panel.accessCode = ((TextView) panel.findViewById(10126)).getText().toString().trim();
                panel.password = ((TextView) panel.findViewById(10130)).getText().toString().trim();
                if (TextUtils.isEmpty(panel.accessCode)) {
                    panel.plugin.makeToast(panel.plugin.getString("dgc_input_access_code"));
                } else if (TextUtils.isEmpty(panel.password)) {
                    panel.plugin.makeToast(panel.plugin.getString("chat_login_failed_password_empty"));
                } else if (panel.password.length() < 6 || panel.password.length() > 20) {
                    panel.plugin.makeToast(panel.plugin.getString("chat_register_password_invalid_1"));
                } else if (panel.password.matches("[a-zA-Z0-9_]{6,20}")) {
                    FindBackPwdPanel.resetPassword(panel, "mobile");
                } else {
                    panel.plugin.makeToast(panel.plugin.getString("chat_register_password_invalid_2"));
                }
                break;
        }
    }
}
