/*
 * Builds the vertical login form in code and routes its clicks. The login button checks the input
 * and hands account and password to the shared UserLoginManager, and saved accounts can fill the
 * account field. The remaining fixed buttons go to one PanelListener, which tells them apart only
 * by view id. Login-type buttons are added later by setLoginItems, after the host asks the server
 * which types are open; LoginWithTypeTask passes a clicked item's type to loginWithType.
 */
package com.dornero.android.user.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornero.android.user.account.LedouAccountManager;
import com.dornero.android.user.adapter.AccountListAdapter;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.LoginItem;
import com.dornero.android.user.ui.LoginDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录面板：账号（可从保存的账号里选）、密码、登录按钮，注册、找回密码、第三方登录、
 * 客服电话、论坛和用户协议。
 */
public class LoginPanel extends LinearLayout implements AccountListAdapter.AccountSelectListener {
    /**
     * These fixed ids and the raw ids given to the other buttons (531, 530, 6, 8, 10, 528, 529,
     * 533) are the only key the shared listener receives for telling the buttons apart.
     */
    public static final int ID_ACCOUNT = 10101;
    public static final int ID_PASSWORD = 10102;
    public static final int ID_LOGIN = 10103;
    public static final int ID_SAVED_ACCOUNTS = 10104;

    /** 服务器可能开放的第三方登录方式 */
    private static final int[] LOGIN_TYPES = { 2, 3, 4, 6, 7, 8 };

    final UserPlugin host;
    final Dialog dialog;
    private final PanelListener listener;
    private final EditText accountInput;
    private final EditText passwordInput;
    private final ListView accountList;
    private final LinearLayout loginItemsRow;

    public LoginPanel(LoginDialog dialog, UserPlugin host) {
        super(dialog.getContext());
        this.dialog = dialog;
        this.host = host;
        // One ButtonClickListener serves every button that is passed listener, so each of those
        // buttons needs a distinct id.
        this.listener = new ButtonClickListener(this);
        Context context = getContext();
        setOrientation(VERTICAL);
        int pad = host.getUiTool().dpToPx(12);
        setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(host.getString("string_login_title"));
        addView(title);

        LinearLayout accountRow = new LinearLayout(context);
        accountInput = new EditText(context);
        accountInput.setId(ID_ACCOUNT);
        accountInput.setHint(host.getString("string_account_hint"));
        accountInput.setSingleLine();
        accountRow.addView(accountInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Saved accounts are read once here, so neither the list nor the prefilled name refreshes
        // while the panel lives.
        final List<LedouAccounts> saved = LedouAccountManager.getInstance().loadAccounts();
        // It is given a null listener because its toggle can only be attached after accountList
        // exists below.
        Button savedButton = button(host.getString("string_saved_accounts"), ID_SAVED_ACCOUNTS, null);
        accountRow.addView(savedButton);
        addView(accountRow);

        accountList = new ListView(context);
        accountList.setAdapter(new AccountListAdapter(context, saved, host.getResourceManager(), this));
        accountList.setVisibility(GONE);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap copies the username into the account field; the password is then cleared
                // in onAccountSelected.
                onAccountSelected(((LedouAccounts) parent.getItemAtPosition(position)).username);
            }
        });
        addView(accountList);
        savedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the list between shown and GONE, so GONE also frees the space the
                // list took.
                accountList.setVisibility(accountList.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        // With saved accounts, the first one prefills the field; an empty list leaves the field
        // blank.
        if (!saved.isEmpty()) {
            accountInput.setText(saved.get(0).username);
        }

        passwordInput = new EditText(context);
        passwordInput.setId(ID_PASSWORD);
        passwordInput.setHint(host.getString("string_password_hint"));
        passwordInput.setSingleLine();
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordInput);

        addView(button(host.getString("string_login"), ID_LOGIN, new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        }));
        addView(row(button(host.getString("string_register"), 531, listener),
                button(host.getString("string_find_password"), 530, listener)));
        // This row stays empty until setLoginItems fills it.
        loginItemsRow = new LinearLayout(context);
        addView(loginItemsRow);
        addView(row(button(host.getString("string_login_qq"), 6, listener),
                button(host.getString("string_login_sina"), 8, listener),
                button(host.getString("string_more_login_types"), 10, listener)));
        addView(row(button(host.getString("string_service_phone"), 528, listener),
                button(host.getString("string_forum"), 529, listener),
                button(host.getString("string_user_agreement_title"), 533, listener)));
    }

    private Button button(String text, int id, OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setId(id);
        // A null listener leaves the button with no click handler, for callers that attach their
        // own.
        if (l != null) {
            b.setOnClickListener(l);
        }
        return b;
    }

    private LinearLayout row(View... views) {
        LinearLayout row = new LinearLayout(getContext());
        for (View v : views) {
            // A width of 0 with weight 1 gives each view an equal share of the row, so three
            // buttons get a third each.
            row.addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    /**
     * 账号或密码为空时只提示，不发请求。
     */
    void login() {
        // Both values are trimmed, so input made only of spaces counts as empty and sends no
        // request.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            host.makeToast(host.getString("char_modify_user"));
        } else if (TextUtils.isEmpty(password)) {
            host.makeToast(host.getString("chat_login_failed_password_empty"));
        } else {
            // The manager needs the dialog before login so that a successful result can dismiss
            // it.
            UserLoginManager manager = UserLoginManager.getInstance(host);
            manager.setLoginDialog(dialog);
            manager.login(account, password);
        }
    }

    @Override
    public void onAccountSelected(String username) {
        accountInput.setText(username);
        // Clearing the password avoids sending an old password with a newly chosen account.
        passwordInput.setText("");
        accountList.setVisibility(GONE);
    }

    void showRegisterPage() {
        ((LoginDialog) dialog).showRegisterPage();
    }

    /**
     * 用第三方登录插件登录（插件id "social_" + 类型）。
     */
    void loginWithType(int type) {
        // The host builds the plugin id from the type, so type 6 becomes "social_6"; an absent
        // plugin gives a toast instead.
        host.loginWithSocialPlugin(type);
    }

    void showMoreLoginTypes() {
        // Every entry of LOGIN_TYPES is offered as a candidate, and the server reply handled by
        // SocialLoginCallback decides which ones are shown.
        List<LoginItem> candidates = new ArrayList<LoginItem>();
        for (int type : LOGIN_TYPES) {
            candidates.add(new LoginItem(type));
        }
        host.requestLoginTypes(candidates);
    }

    void showUserAgreement() {
        // The alert is built on the host's activity rather than this panel's context; the null
        // positive listener just closes it.
        new AlertDialog.Builder(host.getActivity())
                .setTitle(host.getString("string_user_agreement_title"))
                .setMessage(host.getString("string_user_agreement"))
                .setPositiveButton(host.getString("chat_btn_sure"), null)
                .show();
    }

    /**
     * 列出服务器开放的登录方式，点击交给 listener。
     */
    public void setLoginItems(List<LoginItem> items) {
        // Old buttons are removed first, so repeated calls replace the row instead of appending to
        // it.
        loginItemsRow.removeAllViews();
        for (final LoginItem item : items) {
            // The label key comes from the type, so type 7 reads "string_login_type_7". The button
            // gets no id because its own listener already carries the item.
            Button b = button(host.getString("string_login_type_" + item.type), View.NO_ID, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoginItemClick(item);
                }
            });
            loginItemsRow.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * 面板上的点击。
     */
    public interface PanelListener extends View.OnClickListener {
        /**
         * The listener gets these two calls on top of the plain onClick it inherits from
         * View.OnClickListener.
         */
        void onClose();

        void onLoginItemClick(LoginItem item);
    }
}
