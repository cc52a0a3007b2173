/*
 * Collects account and password in its own dialog and has the server check them. start shows the
 * panel, and the panel's login button leads to renrenLoginAction, which shows the loading bar and
 * runs a login task. RenRenLoginCallback receives the task's result, and pressing Back on the
 * dialog goes to RenRenCancelListener.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.device.UDIDUtil;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SkynetCache;

/**
 * 人人登录（插件id social_7）：面板上填人人账号和密码，服务器（sns/social_login）核对后给令牌对，交回 UserPlugin。
 */
public class RenRenUserPlugin extends SocialUserPlugin {
    /** sns/social_login 的登录方式 */
    static final String TYPE = "7";

    @Override
    void start() {
        showLoginDialog(new RenRenLoginPanel(this, uiHelper.getActivity()), new RenRenCancelListener(this));
    }

    /**
     * 用人人账号登录；失败时提示，面板留着。
     */
    void renrenLoginAction(String username, String password) {
        uiHelper.showLoadingBar();
        RequestHelper.getExecutor().execute(new RenRenLoginTask(this, SkynetCache.get().getChannelId(),
                UDIDUtil.getDeviceIdentifier(getApplicationContext()), password, username, TYPE,
                new RenRenLoginCallback(this)));
    }

    /**
     * 人人登录面板：账号（322）、密码（357）、登录和关闭按钮。
     */
    static final class RenRenLoginPanel extends LinearLayout {
        final RenRenUserPlugin plugin;

        RenRenLoginPanel(RenRenUserPlugin plugin, Context context) {
            super(context);
            this.plugin = plugin;
            setOrientation(VERTICAL);
            TextView title = new TextView(context);
            title.setText(plugin.res.getString("string_login_type_7"));
            addView(title);
            // The fields are local variables, not panel members, so code that holds only the panel
            // reaches them through the view tree, for example by their ids.
            EditText account = new EditText(context);
            account.setId(322);
            account.setHint(plugin.res.getString("string_account_hint"));
            account.setSingleLine();
            addView(account);
            EditText password = new EditText(context);
            password.setId(357);
            password.setHint(plugin.res.getString("string_password_hint"));
            password.setSingleLine();
            // The password variation masks what is typed.
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            addView(password);
            Button login = new Button(context);
            login.setText(plugin.res.getString("string_login"));
            // The click listener gets only the panel, not the fields.
            login.setOnClickListener(new RenRenLoginClickListener(this));
            addView(login);
            // The close button is added last, below the login button.
            addView(plugin.closeButton(context, new RenRenPanelCloseListener(this)));
        }
    }
}
