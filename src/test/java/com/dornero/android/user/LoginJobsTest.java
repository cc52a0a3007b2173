/*
 * Runs the login flows the way the game does, through GameEntryActivity.jniCall with Java method 3
 * and through the public Skynet API. It checks what reaches Lua, the login listener, toasts and
 * the test backend. Lua results are read from Cocos2dxLuaJavaBridge.calls, where each entry starts
 * with "lua <id> ". Dialogs are driven by view id with the shared tap and type helpers, and
 * withText and countText match a view's text or hint exactly. catchLogin installs a listener
 * before a flow and hands back the array whose Bundle the test then polls.
 */
package com.dornero.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.user.impl.UserPlugin;
import com.game.GameEntryActivity;
import com.game.GameTestBase;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.UserServer;

/**
 * The login jobs (G5, U1-U8) through Lua's jniCall and the public Skynet API, against the stand-in.
 */
public class LoginJobsTest extends GameTestBase {

    /** All that Lua function id received, in order. */
    static List<String> luaAll(int id) {
        // The list's monitor is held while iterating. The "lua <id> " prefix is stripped, so each
        // element holds only the payload, kept in call order.
        List<String> list = new ArrayList<String>();
        synchronized (Cocos2dxLuaJavaBridge.calls) {
            for (String call : Cocos2dxLuaJavaBridge.calls) {
                if (call.startsWith("lua " + id + " ")) {
                    list.add(call.substring(("lua " + id + " ").length()));
                }
            }
        }
        return list;
    }

    @Test
    public void g5LoginViewRegistersAndLogsIn() {
        initSdk();
        // The JSON names Java method 3 and the call id is also 3. Results come back as Lua
        // function 3, read through lua(3).
        GameEntryActivity.jniCall("{\"javaMethodId\":3}", 3);
        Dialog panel = shownDialog(com.dornero.android.user.ui.LoginDialog.class);
        // an empty field is refused before any request
        tap(panel, 10103);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isShowing());

        // After tapping 531, the fields 10201 and 10202 are filled and 10203 is tapped. Lua
        // function 3 must then receive JSON with word-character userId and sessionId and status 0.
        tap(panel, 531);
        type(panel, 10201, newName());
        type(panel, 10202, "secret1");
        tap(panel, 10203);
        waitFor(() -> lua(3) != null);
        assertTrue(lua(3), lua(3).matches("\\{\"userId\":\"\\w+\",\"sessionId\":\"\\w+\",\"status\":0\\}"));
        waitFor(() -> !panel.isShowing());
        // cancelling the panel shows the cancel toast
        GameEntryActivity.jniCall("{\"javaMethodId\":3}", 3);
        // With a saved login, method 3 first shows AutoLoginDialog. Its cancel button leads to
        // LoginDialog, and cancelling that must produce the cancel toast.
        withText(shownDialog(com.dornero.android.user.ui.AutoLoginDialog.class), "取消").performClick();
        shownDialog(com.dornero.android.user.ui.LoginDialog.class).cancel();
        waitFor(() -> "用户取消登陆".equals(ShadowToast.getTextOfLatestToast()));
    }

    static View withText(Dialog d, String text) {
        return find(d.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // A match needs the whole text or the hint to be equal. String.valueOf turns a missing
        // hint into "null", so a search for "null" would also hit views without a hint.
        if (v instanceof TextView && (text.equals(((TextView) v).getText().toString())
                || text.equals(String.valueOf(((TextView) v).getHint())))) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void u1AccountLoginWrongPasswordThenRight() {
        String name = newName();
        logIn(name, "secret1");
        GameEntryActivity.jniCall("{\"javaMethodId\":3}", 3);
        Dialog auto = shownDialog(com.dornero.android.user.ui.AutoLoginDialog.class);
        withText(auto, "切换账号").performClick();
        Dialog panel = shownDialog(com.dornero.android.user.ui.LoginDialog.class);
        // With a saved account, switching account shows LoginDialog with the name already in field
        // 10101. A wrong password gives an error toast and leaves the panel open.
        assertEquals(name, ((TextView) panel.findViewById(10101)).getText().toString());
        type(panel, 10102, "wrong11");
        tap(panel, 10103);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(panel.isShowing());
        // The count of Lua 3 results is taken before the retry so the wait can tell the new login
        // apart from the one logIn produced.
        int before = luaAll(3).size();
        type(panel, 10102, "secret1");
        tap(panel, 10103);
        waitFor(() -> luaAll(3).size() > before && !panel.isShowing());
    }

    @Test
    public void u3SavedAccountLogsInAutomaticallyWithWelcome() throws Exception {
        logIn(newName(), "secret1");
        int before = luaAll(3).size();
        GameEntryActivity.jniCall("{\"javaMethodId\":3}", 3);
        Dialog auto = shownDialog(com.dornero.android.user.ui.AutoLoginDialog.class);
        waitFor(() -> {
            // Each poll advances the main looper by one second so the auto-login's delayed steps
            // can run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return luaAll(3).size() > before && !auto.isShowing();
        });
        assertTrue(luaAll(3).get(before).contains("\"status\":0"));
        assertNotNull(ShadowToast.getLatestToast());
        // T1: one player session start a login (the register's, then the auto-login's)
        waitFor(() -> playerStats() >= 2);
        // After the count reaches two, the pause and the exact check show that no third player
        // stat arrives.
        Thread.sleep(300);
        assertEquals(2, playerStats());
    }

    /** The player stats the stand-in received for the logged-in user. */
    private long playerStats() {
        // Only stat/player requests whose pid equals the current Skynet user id are counted.
        return backend.received("stat/player").stream().filter(r -> Skynet.getUserId().equals(r.params.get("pid"))).count();
    }

    @Test
    public void u6ChangeAccountGivesLoginCode2AndU7UserId() {
        String name = newName();
        logIn(name, "secret1");
        final Bundle[] got = catchLogin();
        // changeAccount passes "x" as extra info. The listener's Bundle must carry login_code 2
        // and that same extra info back.
        Skynet.changeAccount(activity, "x");
        Dialog panel = shownDialog(com.dornero.android.user.ui.LoginDialog.class);
        type(panel, 10101, name);
        type(panel, 10102, "secret1");
        tap(panel, 10103);
        waitFor(() -> got[0] != null);
        assertEquals(2, got[0].getInt("login_code"));
        assertEquals("x", got[0].getString("extra_info"));
        assertEquals(UserPlugin.getInstance().getSkynetUser().asObject(com.dornero.android.SkynetUser.class)
                instanceof com.dornero.android.SkynetUser, true);
        assertEquals(((com.dornero.android.SkynetUser) UserPlugin.getInstance().getSkynetUser()
                .asObject(com.dornero.android.SkynetUser.class)).userID, Skynet.getUserId());
        // After the switch, the channel id reads "10000" and the plugin reports the user as
        // authorized.
        assertEquals("10000", Skynet.getChannelId());
        assertTrue(UserPlugin.getInstance().isAuthorized());
    }

    @Test
    public void u4FindBackPasswordByMobileCodeThenLoggedIn() {
        // nextInt(89999999) yields 0 to 89999998, so the suffix runs from 10000000 to 99999998.
        // That is always eight digits, giving an eleven-digit number starting with 139.
        String mobile = "139" + String.valueOf(10000000 + new java.util.Random().nextInt(89999999));
        logIn(mobile, "secret1");
        final Bundle[] got = catchLogin();
        Dialog panel = checkAccountToFindBackPassword(mobile);
        // The code must exist on UserServer.current and the 120-second countdown text must show
        // before the code and the new password are submitted.
        waitFor(() -> UserServer.current.codeFor(mobile) != null);
        waitFor(() -> withText(panel, "120秒后重新获取") != null);
        type(panel, 10126, UserServer.current.codeFor(mobile));
        type(panel, 10130, "newpass2");
        tap(panel, 10129);
        waitFor(() -> got[0] != null);
        // When no toast was shown, the ternary yields null, so the assertion fails on a mismatch.
        assertEquals("密码已修改", ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast() : null);
    }

    @Test
    public void u4FindBackPasswordBySecurityAnswerThenLoggedIn() {
        String name = newName();
        logIn(name, "secret1");
        UserServer.current.setSecurityQuestion(name, "小学校名", "rivers");
        final Bundle[] got = catchLogin();
        Dialog panel = checkAccountToFindBackPassword(name);
        waitFor(() -> withText(panel, "小学校名") != null);
        // The answer field is found by its hint. The wrong answer "lakes" must give the failure
        // toast before "rivers" is accepted on the same panel.
        TextView answer = (TextView) withText(panel, "请输入密保答案");
        answer.setText("lakes");
        type(panel, 10127, "newpass3");
        tap(panel, 10128);
        waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
        answer.setText("rivers");
        tap(panel, 10128);
        waitFor(() -> got[0] != null);
    }

    /** changeAccount's login view, then find back password (530) with the account checked. */
    private Dialog checkAccountToFindBackPassword(String account) {
        // The flow is: open the login panel through changeAccount, tap 530, type the account into
        // 10119, then tap 10121 to check it.
        Skynet.changeAccount(activity, "x");
        Dialog panel = shownDialog(com.dornero.android.user.ui.LoginDialog.class);
        tap(panel, 530);
        type(panel, 10119, account);
        tap(panel, 10121);
        return panel;
    }

    @Test
    public void u8PanelExtras() {
        initSdk();
        GameEntryActivity.jniCall("{\"javaMethodId\":3}", 3);
        Dialog panel = shownDialog(com.dornero.android.user.ui.LoginDialog.class);
        tap(panel, 10);
        // Tapping 10 must leave two views reading "QQ登录". The first QQ and weibo matches must be
        // different views, which also rules out both being missing, since two nulls would compare
        // equal.
        waitFor(() -> withText(panel, "QQ登录") != withText(panel, "微博登录") && countText(panel, "QQ登录") == 2);
        tap(panel, 528);
        // 528 starts a dial intent for tel:4001234567 from the activity. 533 then shows an alert
        // dialog and 529 a ForumDialog.
        android.content.Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        tap(panel, 533);
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        tap(panel, 529);
        shownDialog(com.dornero.android.user.ui.ForumDialog.class);
    }

    static int countText(Dialog d, String text) {
        return count(d.getWindow().getDecorView(), text);
    }

    private static int count(View v, String text) {
        // Every exact text match in the tree is counted, unlike find, which stops at the first
        // one; hints are not counted here.
        int n = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? 1 : 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                n += count(((android.view.ViewGroup) v).getChildAt(i), text);
            }
        }
        return n;
    }

    /** Listens for logins as a game calling Skynet directly would. */
    private static Bundle[] catchLogin() {
        // The one-element array lets the anonymous listener pass the login Bundle to the test.
        // Calls to onCallBack are ignored.
        final Bundle[] got = new Bundle[1];
        Skynet.setLoginListener(new Skynet.LoginListener() {
            public void onCallBack(int code) {
            }

            public void onUserLoggedIn(Bundle extras) {
                got[0] = extras;
            }
        });
        return got;
    }
}
