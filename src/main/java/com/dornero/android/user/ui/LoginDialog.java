/*
 * Hosts the login flow in a FrameLayout that shows one page at a time: first the LoginPanel, then
 * the register or find-password page swapped in by showPage. Cancelling the dialog tells the
 * plugin to cancel login. Any dismissal removes the dialog from the plugin's userLoginDialogs.
 * Registration validates the input locally, then hands the dialog and the credentials to
 * UserLoginManager.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dornero.android.user.bean.LoginItem;
import com.dornero.android.user.impl.LoginPanel;
import com.dornero.android.user.impl.UserLoginManager;
import com.dornero.android.user.impl.UserPlugin;

import java.util.List;

/**
 * 登录对话框：登录面板，以及注册页和找回密码页。取消时游戏得到 CANCEL。
 */
public class LoginDialog extends Dialog {
    public static final int ID_REGISTER_ACCOUNT = 10201;
    public static final int ID_REGISTER_PASSWORD = 10202;
    public static final int ID_REGISTER_SUBMIT = 10203;

    final UserPlugin plugin;
    private final FrameLayout content;
    /**
     * Kept as a field so showLoginItems can still reach the login panel after another page has
     * replaced it in content.
     */
    private final LoginPanel loginPanel;

    public LoginDialog(Activity activity, final UserPlugin plugin) {
        super(activity);
        this.plugin = plugin;
        content = new FrameLayout(activity);
        loginPanel = new LoginPanel(this, plugin);
        content.addView(loginPanel);
        setContentView(content);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                plugin.cancelLogin();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                plugin.userLoginDialogs.remove(LoginDialog.this);
            }
        });
    }

    private void showPage(View page) {
        // Pages are replaced, not stacked. The register and find-password pages are built fresh on
        // each call, so text typed earlier is not kept.
        content.removeAllViews();
        content.addView(page);
    }

    public void switchFindPwdPage() {
        showPage(new FindBackPwdPanel(getContext(), plugin));
    }

    public void showLoginItems(List<LoginItem> items) {
        loginPanel.setLoginItems(items);
    }

    /**
     * 注册页：账号、密码；校验通过才发注册请求，注册成功即登录。
     */
    public void showRegisterPage() {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(getContext());
        account.setId(ID_REGISTER_ACCOUNT);
        account.setHint(plugin.getString("string_account_hint"));
        page.addView(account);
        final EditText password = new EditText(getContext());
        password.setId(ID_REGISTER_PASSWORD);
        password.setHint(plugin.getString("string_password_hint"));
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        page.addView(password);
        Button submit = new Button(getContext());
        submit.setId(ID_REGISTER_SUBMIT);
        submit.setText(plugin.getString("string_register"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so leading or trailing spaces never reach validation or
                // the server.
                String name = account.getText().toString().trim();
                String pwd = password.getText().toString().trim();
                String error = checkRegister(name, pwd);
                // A non-null error is a string key. It is resolved through plugin.getString and
                // shown as a toast, and no request is sent.
                if (error != null) {
                    plugin.makeToast(plugin.getString(error));
                    return;
                }
                UserLoginManager manager = UserLoginManager.getInstance(plugin);
                manager.setLoginDialog(LoginDialog.this);
                manager.register(name, pwd);
            }
        });
        page.addView(submit);
        showPage(page);
    }

    /**
     * @return 不合规时提示的字符串名，合规时为 null
     */
    static String checkRegister(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return "char_modify_user";
        } else if (TextUtils.isEmpty(password)) {
            return "chat_login_failed_password_empty";
        } else if (password.length() < 6 || password.length() > 20) {
            return "chat_register_password_invalid_1";
        } else if (!password.matches("[a-zA-Z0-9_]{6,20}")) {
            return "chat_register_password_invalid_2";
        }
        return null;
    }
}
