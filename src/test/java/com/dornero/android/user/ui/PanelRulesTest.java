/*
 * Checks the login pages' own rules without a full login. LoginDialog.checkRegister returns a
 * resource key for the first problem it finds, or null. FindBackPwdPanel refuses bad input with a
 * toast before any request, and its countdown rewrites the code button every second.
 * LedouAccountManager and AccountListAdapter keep and delete saved accounts. Panels are built
 * directly on the test activity, and the main looper is idled so posted work and toasts happen
 * before each assertion.
 */
package com.dornero.android.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dornero.android.user.account.LedouAccountManager;
import com.dornero.android.user.adapter.AccountListAdapter;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.impl.UserPlugin;
import com.game.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Rules of the login pages: register validation, find-back-password checks, the code countdown and
 * the saved-account list with delete.
 */
public class PanelRulesTest extends GameTestBase {

    /**
     * Checks run in order: empty name first, then empty password, then two password-format rules;
     * "abc" fails the first of them, "abc def!" the second, and "abc_def1" passes, so an
     * underscore and a digit are accepted.
     */
    @Test
    public void registerValidation() {
        assertEquals("char_modify_user", LoginDialog.checkRegister("", "secret1"));
        assertEquals("chat_login_failed_password_empty", LoginDialog.checkRegister("a", ""));
        assertEquals("chat_register_password_invalid_1", LoginDialog.checkRegister("a", "abc"));
        assertEquals("chat_register_password_invalid_2", LoginDialog.checkRegister("a", "abc def!"));
        assertEquals(null, LoginDialog.checkRegister("a", "abc_def1"));
    }

    /**
     * Code 123456 with password "abc" gets the length toast; with the code then cleared, the code
     * toast wins, so the empty-code check runs before the length check, and neither case sends
     * reset_password.
     */
    @Test
    public void findBackPasswordChecksRefuseBeforeAnyRequest() {
        initSdk();
        FindBackPwdPanel panel = new FindBackPwdPanel(activity, UserPlugin.getInstance());
        ((TextView) panel.findViewById(10126)).setText("123456");
        ((TextView) panel.findViewById(10130)).setText("abc");
        panel.findViewById(10129).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码长度须为6到20位", ShadowToast.getTextOfLatestToast());
        ((TextView) panel.findViewById(10126)).setText("");
        panel.findViewById(10129).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.received("accounts/reset_password").isEmpty());
    }

    @Test
    public void codeCountdownReenablesTheButton() {
        initSdk();
        FindBackPwdPanel panel = new FindBackPwdPanel(activity, UserPlugin.getInstance());
        // The button is disabled first, so only the countdown's end can enable it again.
        panel.codeButton.setEnabled(false);
        // Traced for 2 seconds: the button reads 2 right after idling, then 1 a second later while
        // still disabled, and after the second second it is enabled with its original label.
        FindBackPwdPanel.startCountdown(panel, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2秒后重新获取", panel.codeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1秒后重新获取", panel.codeButton.getText().toString());
        assertFalse(panel.codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panel.codeButton.isEnabled());
        assertEquals("获取验证码", panel.codeButton.getText().toString());
    }

    @Test
    public void savedAccountListKeepsNewestFirstAndDeletes() {
        initSdk();
        LedouAccountManager store = LedouAccountManager.getInstance();
        // ann is saved twice with bob between; the store keeps one entry per username and puts the
        // latest save first, giving ann, bob.
        for (String name : new String[] { "ann", "bob", "ann" }) {
            LedouAccounts a = new LedouAccounts();
            a.username = name;
            store.saveAccount(a);
        }
        List<LedouAccounts> saved = store.loadAccounts();
        assertEquals(2, saved.size());
        assertEquals("ann", saved.get(0).username);
        AccountListAdapter adapter = new AccountListAdapter(activity, saved,
                UserPlugin.getInstance().getResourceManager(), null);
        // Clicking view 2 in row 1, bob's row, removes bob from both the adapter and the stored
        // list, leaving only ann.
        adapter.getView(1, null, new ListView(activity)).findViewById(2).performClick();
        assertEquals(1, adapter.getCount());
        assertEquals("ann", store.loadAccounts().get(0).username);
        assertEquals(1, store.loadAccounts().size());
    }
}
