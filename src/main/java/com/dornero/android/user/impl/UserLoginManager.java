/*
 * Drives one account-password login and reports its end on the UI. login fills UserPlugin's login
 * state, shows the loading bar and requests a token. The chain through LoginTokenCallback ends in
 * onLoginResult on this object, which dismisses the stored dialog on success or shows the message
 * as a toast on failure. register reports through the same path.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录：取令牌、取账号信息，成功时关闭登录对话框，失败时提示错误、对话框留着。
 */
public class UserLoginManager implements UserPlugin.LoginResultListener {
    private static UserLoginManager instance;

    private final UserPlugin plugin;
    private Dialog loginDialog;

    private UserLoginManager(UserPlugin plugin) {
        this.plugin = plugin;
    }

    public static synchronized UserLoginManager getInstance(UserPlugin plugin) {
        // A new instance replaces the old one when a different UserPlugin is passed, so a stored
        // dialog does not carry over.
        if (instance == null || instance.plugin != plugin) {
            instance = new UserLoginManager(plugin);
        }
        return instance;
    }

    public void setLoginDialog(Dialog dialog) {
        loginDialog = dialog;
    }

    public void login(String account, String password) {
        plugin.loginType = UserPlugin.LOGIN_ACCOUNT;
        plugin.rememberAccount = 1;
        plugin.accountName = account;
        plugin.showLoadingBar();
        UserPlugin.LoginListener listener = new UserPlugin.LoginListener();
        // This object is the end of the callback chain for the request.
        listener.callback = this;
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        params.put("password", password);
        plugin.requestToken("account/token", params, new LoginTokenCallback(plugin, listener));
    }

    /**
     * 注册并登录，结果同 login。
     */
    public void register(String account, String password) {
        plugin.register(account, password, this);
    }

    @Override
    public void onLoginResult(final int code, final String message) {
        plugin.closeLoadingBar();
        // The work is posted because the result may arrive on a request thread, while the dialog
        // and toast belong to the UI.
        plugin.post(new Runnable() {
            @Override
            public void run() {
                if (code == 1) {
                    // Without an earlier setLoginDialog, a success closes nothing.
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                } else {
                    plugin.makeToast(message);
                }
            }
        });
    }
}
