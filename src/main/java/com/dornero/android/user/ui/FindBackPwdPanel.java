/*
 * Builds a three-page ViewFlipper of inputs and buttons and exposes static helpers that listeners
 * and callbacks call with the panel to move the flow along. checkAccount sends a GET to
 * accounts/protect_info and passes the reply to ProtectInfoCallback. The protectInfo field, which
 * hasMobile and showSecurityQuestion read to choose between the mobile page and the question page,
 * is set from outside the class. resetPassword POSTs the account, the new password and either the
 * code or the answer to accounts/reset_password, and PasswordModifyCallback handles the reply.
 * Nothing in this class assigns account, password, accessCode or safeAnswer, so callers must set
 * them before resetPassword reads them.
 */
package com.dornero.android.user.ui;

import android.content.Context;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dornero.android.user.account.DpHelper;
import com.dornero.android.user.impl.UserPlugin;
import com.s1.lib.internal.RequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：先查账号的密保信息，再用手机验证码或密保答案设置新密码，成功后用新密码登录。
 * 页 0 输入账号，页 1 手机验证码，页 2 密保问题。
 */
public class FindBackPwdPanel extends LinearLayout {
    final UserPlugin plugin;
    final DpHelper uiTool;
    final String tag = "FindBackPwdPanel";
    final Pager pager;
    /**
     * One handler drives the code-button countdown, and each message carries the remaining seconds
     * in arg1.
     */
    final CodeCountdownHandler countdownHandler;
    Button codeButton;
    TextView answerInput;
    private TextView questionView;
    ProtectInfo protectInfo;
    String account;
    String password;
    String safeAnswer;
    String accessCode;

    public FindBackPwdPanel(Context context, UserPlugin plugin) {
        super(context);
        this.plugin = plugin;
        this.uiTool = plugin.getUiTool();
        this.countdownHandler = new CodeCountdownHandler(this);
        setOrientation(VERTICAL);
        // The same listener instance is attached to every button that has a fixed id; only the
        // get-code button gets its own listener.
        FindBackPwdClickListener listener = new FindBackPwdClickListener(this);
        pager = new Pager(context);

        LinearLayout accountPage = page();
        accountPage.addView(input(10119, "string_account_hint", false));
        accountPage.addView(button(10121, "string_next", listener));
        pager.addView(accountPage);

        LinearLayout mobilePage = page();
        mobilePage.addView(input(10126, "dgc_input_access_code", false));
        // Kept in a field so sendMobileCode can fire its listener through performClick.
        codeButton = button(View.NO_ID, "string_get_access_code", new GetCodeClickListener(this));
        mobilePage.addView(codeButton);
        mobilePage.addView(input(10130, "string_new_password", true));
        mobilePage.addView(button(10129, "string_modify_pwd", listener));
        pager.addView(mobilePage);

        LinearLayout questionPage = page();
        questionView = new TextView(context);
        questionPage.addView(questionView);
        // The answer input gets View.NO_ID and is kept in answerInput, so any code that needs it
        // has to go through that field.
        answerInput = input(View.NO_ID, "dgc_input_safe_answer", false);
        questionPage.addView(answerInput);
        // Each reset page has its own new-password input, 10130 on the mobile page and 10127 here,
        // so the two hold separate values.
        questionPage.addView(input(10127, "string_new_password", true));
        questionPage.addView(button(10128, "string_modify_pwd", listener));
        questionPage.addView(button(10123, "string_use_mobile", listener));
        pager.addView(questionPage);

        addView(pager);
    }

    private LinearLayout page() {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(VERTICAL);
        return page;
    }

    /**
     * The password variation is combined with TYPE_CLASS_TEXT because a variation on its own has
     * no input class and does not mask the text; other inputs keep the default type.
     */
    private EditText input(int id, String hint, boolean password) {
        EditText input = new EditText(getContext());
        input.setId(id);
        input.setHint(plugin.getString(hint));
        if (password) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return input;
    }

    private Button button(int id, String text, OnClickListener listener) {
        Button b = new Button(getContext());
        b.setId(id);
        b.setText(plugin.getString(text));
        b.setOnClickListener(listener);
        return b;
    }

    /**
     * 一秒后显示倒计时的下一步。
     */
    static void countdown(FindBackPwdPanel panel, int seconds) {
        // Queues message what 0 with the remaining seconds as arg1 and delivers it after 1000 ms;
        // startCountdown sends the same message with no delay.
        Message msg = panel.countdownHandler.obtainMessage(0, seconds, 0);
        panel.countdownHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 验证码已发出：立即开始 seconds 秒的倒计时。
     */
    static void startCountdown(FindBackPwdPanel panel, int seconds) {
        panel.countdownHandler.sendMessage(panel.countdownHandler.obtainMessage(0, seconds, 0));
    }

    /**
     * @return 有可以发验证码的手机号
     */
    static boolean hasMobile(FindBackPwdPanel panel) {
        // A null protectInfo, a null mobile and an empty mobile string all count as having no
        // mobile, so callers need no null checks of their own.
        return panel.protectInfo != null && panel.protectInfo.mobile != null && panel.protectInfo.mobile.length() > 0;
    }

    /**
     * 查账号的密保信息（手机、密保问题），结果交给 ProtectInfoCallback。
     */
    static void checkAccount(FindBackPwdPanel panel, String account) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        // The reply type passed here is ProtectInfo.class; the reset request passes null in the
        // same position.
        RequestHelper.request("GET", "accounts/protect_info", params, 256, ProtectInfo.class,
                new ProtectInfoCallback(panel));
    }

    static void onNoProtectInfo(FindBackPwdPanel panel) {
        panel.plugin.makeToast(panel.plugin.getString("string_no_protect_info"));
    }

    /**
     * 转到验证码页并发验证码。
     */
    static void sendMobileCode(FindBackPwdPanel panel) {
        // Page 1 is shown before the click, so the code input is on screen when the code request
        // starts.
        panel.pager.switchPage(1);
        panel.codeButton.performClick();
    }

    static void showSecurityQuestion(FindBackPwdPanel panel) {
        // protectInfo is read without a null check, so this must only be called after the protect
        // info has been set.
        panel.questionView.setText(panel.protectInfo.security_question);
        panel.pager.switchPage(2);
    }

    /**
     * 设置新密码。mode 为 "mobile" 时凭验证码，"mb"（密保）时凭密保答案。
     */
    static void resetPassword(FindBackPwdPanel panel, String mode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", panel.account);
        params.put("password", panel.password);
        params.put("mode", mode);
        // Any mode other than the exact string "mobile", including null, sends the answer instead,
        // so only one of verify_code and answer is ever added; for example, "mb" sends answer.
        if ("mobile".equals(mode)) {
            params.put("verify_code", panel.accessCode);
        } else {
            params.put("answer", panel.safeAnswer);
        }
        RequestHelper.request("POST", "accounts/reset_password", params, 4352, null,
                new PasswordModifyCallback(panel));
    }

    /**
     * 账号的密保信息。
     */
    public static class ProtectInfo {
        public String mobile;
        public String security_question;
    }

    /**
     * 一次只显示一页。
     */
    static class Pager extends ViewFlipper {
        Pager(Context context) {
            super(context);
        }

        /**
         * The index goes straight to setDisplayedChild, so 0, 1 and 2 match the order in which the
         * pages were added in the panel constructor.
         */
        void switchPage(int page) {
            setDisplayedChild(page);
        }
    }
}
