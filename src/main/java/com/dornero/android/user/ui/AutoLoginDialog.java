/*
 * Builds a vertical layout with the chosen account's name, a countdown line, and login, switch and
 * cancel buttons, then counts down one second at a time through the plugin's postDelayed. show()
 * registers the dialog in plugin.userLoginDialogs and runs the first tick. The dismiss listener
 * removes the dialog from that list, and dismiss() cancels any pending tick. When the count
 * reaches zero, or the login button is pressed, hasSavedToken picks the saved-token login;
 * otherwise backgroundLogin compares tokens to choose between the background runnable and the
 * login panel.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornero.android.user.account.LedouAccountManager;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.impl.UserPlugin;

/**
 * 已保存账号的自动登录对话框：显示最近的账号，倒计时结束后自动登录；可以立即登录，
 * 也可以切换到登录面板。账号本机存有令牌时用它登录，否则当前令牌是该账号的时在后台登录。
 */
public class AutoLoginDialog extends Dialog {
    /** 自动登录前的倒计时秒数 */
    private static final int AUTO_LOGIN_SECONDS = 3;

    final UserPlugin plugin;
    final Context context;
    final String tag = "LoginDialog2";
    final boolean disableLoginButton;
    final LedouAccounts account;
    final LoginController accountInput;
    final Button loginButton;
    final Runnable autoLoginRunnable;
    final Runnable directLoginRunnable;
    final Runnable codeCountdown;
    private final TextView countdownView;
    private final boolean hasSavedToken;
    private int secondsLeft = AUTO_LOGIN_SECONDS;

    public AutoLoginDialog(Activity activity, boolean disableLoginButton) {
        super(activity);
        this.context = activity;
        this.plugin = UserPlugin.getInstance();
        this.disableLoginButton = disableLoginButton;
        // get(0) treats the first loaded entry as the most recent account, so the dialog expects
        // at least one loaded account.
        LedouAccounts latest = LedouAccountManager.getInstance().loadAccounts().get(0);
        LedouAccounts saved = LedouAccountManager.getInstance().findPrivateAccount(activity, latest.username);
        // A saved token counts only when the private copy exists and both its token and secret are
        // non-null; otherwise the loaded entry is used as it is.
        hasSavedToken = saved != null && saved.token != null && saved.secret != null;
        account = hasSavedToken ? saved : latest;
        accountInput = new LoginController(this);
        autoLoginRunnable = new AutoLoginRunnable(this);
        directLoginRunnable = new DirectLoginRunnable(this);
        // One stored instance is posted for every tick, so removeCallbacks with this same object
        // cancels whichever tick is pending.
        codeCountdown = new Runnable() {
            @Override
            public void run() {
                tick();
            }
        };

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(activity);
        name.setText(account.username);
        layout.addView(name);
        countdownView = new TextView(activity);
        layout.addView(countdownView);
        loginButton = new Button(activity);
        loginButton.setText(plugin.getString("string_login"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown first, so a tick that is already queued cannot start a second
                // login after this manual one.
                plugin.removeCallbacks(codeCountdown);
                if (hasSavedToken) {
                    accountInput.login();
                } else {
                    backgroundLogin();
                }
            }
        });
        layout.addView(loginButton);
        Button switchButton = new Button(activity);
        switchButton.setText(plugin.getString("string_switch_account"));
        switchButton.setOnClickListener(new ShowLoginClickListener(this));
        layout.addView(switchButton);
        Button cancelButton = new Button(activity);
        cancelButton.setText(plugin.getString("chat_cancel"));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        layout.addView(cancelButton);
        setContentView(layout);
        // Not cancelable, so the back key cannot close the dialog; it closes only through its
        // buttons or the login flow.
        setCancelable(false);
        // Removing the dialog on every dismissal, whatever the path, keeps userLoginDialogs in
        // step with the dialogs actually showing.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                plugin.userLoginDialogs.remove(AutoLoginDialog.this);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        plugin.userLoginDialogs.add(this);
        // The first tick runs at once, so 3 appears before the first one-second delay.
        tick();
    }

    @Override
    public void dismiss() {
        // Removing the pending tick keeps startLogin from running after the dialog is gone.
        plugin.removeCallbacks(codeCountdown);
        super.dismiss();
    }

    /**
     * With AUTO_LOGIN_SECONDS at 3, the text shows 3, 2 and 1 at one-second steps; the fourth call
     * finds secondsLeft at 0 and starts the login about three seconds after show().
     */
    private void tick() {
        if (secondsLeft > 0) {
            countdownView.setText(String.format(plugin.getString("string_auto_login_countdown"), secondsLeft));
            secondsLeft--;
            plugin.postDelayed(codeCountdown, 1000);
        } else {
            startLogin();
        }
    }

    /**
     * 本机存有该账号的令牌时用它登录，否则在后台登录。
     */
    private void startLogin() {
        if (hasSavedToken) {
            plugin.post(directLoginRunnable);
        } else {
            backgroundLogin();
        }
    }

    /**
     * 当前令牌是该账号的（它最近一次登录时保存的令牌）时用它在后台登录；否则不替用户登录别的账号，
     * 打开填好该账号的登录面板（同“切换账号”）。
     */
    private void backgroundLogin() {
        // Only a non-null account token equal to the helper's current token allows the background
        // run; a null token or a different token leads to the login panel.
        if (account.token != null && account.token.equals(plugin.getUserHelper().getToken())) {
            plugin.post(autoLoginRunnable);
        } else {
            plugin.showLoginView();
            // dismiss() here also removes any pending countdown tick.
            dismiss();
        }
    }

    /**
     * 登录成功：欢迎提示。
     */
    void onLoginSuccess() {
        new WelcomeToast(context).show();
    }

    /**
     * 显示错误信息。
     */
    static void showError(AutoLoginDialog dialog, String message) {
        // The toast is wrapped in a ToastRunnable and posted through the plugin instead of being
        // shown on the calling thread.
        dialog.plugin.post(new ToastRunnable(dialog, message));
    }
}
