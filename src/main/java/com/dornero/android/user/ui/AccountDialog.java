/*
 * Full-screen, title-less dialog whose frame comes from UserCenterDialog.buildFrame; the account
 * info view is added to the returned body at full width and natural height.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornero.android.user.impl.UserPlugin;

/**
 * 账号信息：乐逗账号的昵称和安全等级（AccountInfoView）。
 */
public class AccountDialog extends Dialog {

    public AccountDialog(Activity activity, UserPlugin plugin) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        // buildFrame receives this dialog and the title key, and returns the body that content
        // goes into.
        LinearLayout body = UserCenterDialog.buildFrame(this, activity, plugin, "string_account_info");
        body.addView(new AccountInfoView(activity), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
