/*
 * Drives social sign-in through the login dialog that jniCall with javaMethodId 3 opens. A test
 * taps a view of that dialog and waits for a showing dialog that holds a WebView. It then fetches
 * that page's address from the backend with redirects turned off, to learn the callback URL a
 * sign-in page would redirect to. That URL goes to the WebView's client through hand, which loads
 * it only when the client declines it. Success is read from the Lua answer for function id 3,
 * matched against LOGGED_IN, and from the login dialog closing; waitFor pumps the main looper so
 * replies from background work reach the UI.
 */
package com.dornero.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornero.android.user.ui.LoginDialog;
import com.dornero.android.user.ui.AutoLoginDialog;
import com.game.GameEntryActivity;
import com.game.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * U5: social login from the login view (jni 3) against the stand-in; the sign-in pages are not
 * rebuilt, so the test fetches the callback URL a page would redirect to and hands it to the
 * panel's WebViewClient, as a browser would.
 */
public class SocialLoginTest extends GameTestBase {
    /**
     * String.matches must match the whole answer, so any extra field, a status other than 0, or
     * ids with non-word characters fail the check.
     */
    private static final String LOGGED_IN = "\\{\"userId\":\"\\w+\",\"sessionId\":\"\\w+\",\"status\":0\\}";

    @Before
    public void forgetSavedAccounts() {
        new java.io.File(com.s1.lib.config.SkynetConfig.SDCARD_ROOT_DIR, "ledou_new.data").delete();
    }

    @Test
    public void qqErrorCallbackShowsToastThenSignInLogsIn() throws Exception {
        initSdk();
        Dialog login = openLoginView();
        // a refused sign-in: QQ calls back with an error, the server's page answers the error result
        LoginJobsTest.tap(login, 6);
        WebView web = shownWebView();
        // First round trip: the backend answers the sign-in address plus deny=1 with a 302 whose
        // Location is the refused callback, and the client loads the server's callback page, which
        // becomes the last loaded URL.
        hand(web, get(shadowOf(web).getLastLoadedUrl() + "?deny=1"));
        // Second round trip: the callback page's own redirect is the result address, which the
        // client turns into the refusal toast awaited next.
        hand(web, get(shadowOf(web).getLastLoadedUrl()));
        waitFor(() -> "登录失败， 授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in must leave the login dialog open so the user can try again.
        assertTrue(login.isShowing());

        // shownWebView is called again rather than reusing web, so the test follows whichever
        // WebView the second tap shows.
        LoginJobsTest.tap(login, 6);
        WebView web2 = shownWebView();
        // A fresh name makes the backend's page sign an account in, so this time the callback
        // carries a success.
        hand(web2, get(shadowOf(web2).getLastLoadedUrl() + "?name=" + LoginJobsTest.newName()));
        hand(web2, get(shadowOf(web2).getLastLoadedUrl()));
        // lua(3) returns the first recorded answer for id 3; the refused attempt sent none, so
        // this is the successful one.
        waitFor(() -> lua(3) != null);
        assertTrue(lua(3), lua(3).matches(LOGGED_IN));
        waitFor(() -> !login.isShowing());
    }

    /** Rule (U3): after a QQ login, the auto-login dialog naming the saved account does not log the QQ one in. */
    @Test
    public void autoLoginDialogNeverLogsInAnAccountItDoesNotName() throws Exception {
        String name = LoginJobsTest.newName();
        logIn(name, "secret1");
        // With a saved account, the login call shows the auto-login dialog; clicking its
        // switch-account text opens the full login dialog instead.
        GameEntryActivity.jniCall("{\"javaMethodId\":3}", 3);
        LoginJobsTest.withText(LoginJobsTest.shownDialog(AutoLoginDialog.class), "切换账号").performClick();
        Dialog login = LoginJobsTest.shownDialog(LoginDialog.class);
        LoginJobsTest.tap(login, 6);
        WebView web = shownWebView();
        hand(web, get(shadowOf(web).getLastLoadedUrl() + "?name=" + LoginJobsTest.newName()));
        hand(web, get(shadowOf(web).getLastLoadedUrl()));
        // Two Lua answers now exist, one for the registered account and one for the QQ account.
        waitFor(() -> LoginJobsTest.luaAll(3).size() == 2 && !login.isShowing());

        GameEntryActivity.jniCall("{\"javaMethodId\":3}", 3);
        // The auto-login dialog still names the first account, not the QQ one.
        assertTrue(LoginJobsTest.withText(LoginJobsTest.shownDialog(AutoLoginDialog.class), name) != null);
        // Four seconds of main-looper time pass without a tap; the test then expects the login
        // dialog with name filled into view 10101, not a login.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Dialog panel = LoginJobsTest.shownDialog(LoginDialog.class);
        assertEquals(name, ((android.widget.TextView) panel.findViewById(10101)).getText().toString());
        // The sleep and one more looper pump give any background request time to answer; a count
        // still at 2 shows that no third login reached Lua.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(2, LoginJobsTest.luaAll(3).size());
    }

    @Test
    public void renrenRefusesWrongPasswordAndLogsInWithRightOne() {
        initSdk();
        String name = LoginJobsTest.newName();
        Dialog panel = openRenRenPanel();
        LoginJobsTest.type(panel, 322, name);
        LoginJobsTest.type(panel, 357, "secret1");
        LoginJobsTest.withText(panel, "登录").performClick();
        // The first login with an unused name succeeds and closes the panel once the answer
        // arrives.
        waitFor(() -> lua(3) != null && !panel.isShowing());
        assertTrue(lua(3), lua(3).matches(LOGGED_IN));

        Dialog again = openRenRenPanel();
        LoginJobsTest.type(again, 322, name);
        LoginJobsTest.type(again, 357, "wrong11");
        LoginJobsTest.withText(again, "登录").performClick();
        // The wrong password only raises an error toast: the panel stays open and luaAll still
        // holds one answer, so a refusal sends nothing to Lua.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
        assertEquals(1, LoginJobsTest.luaAll(3).size());
    }

    @Test
    public void sinaCancelReportsCancelThenSignInLogsIn() throws Exception {
        initSdk();
        Dialog login = openLoginView();
        LoginJobsTest.tap(login, 8);
        // Cancelling the dialog that holds the WebView is the user backing out; a cancel toast
        // appears and the login dialog closes too.
        dialogOf(shownWebView()).cancel();
        waitFor(() -> "用户取消登陆".equals(ShadowToast.getTextOfLatestToast()) && !login.isShowing());

        // After a cancel, a fresh sign-in through a newly opened login view must still succeed.
        signInWithSina(LoginJobsTest.newName());
        assertTrue(lua(3), lua(3).matches(LOGGED_IN));
    }

    /** Rule: a saved Sina callback logs in without the panel; a refused one shows its toast, then the panel opens. */
    @Test
    public void sinaAutoLoginUsesSavedCallbackOnce() {
        initSdk();
        signInWithSina(LoginJobsTest.newName());
        LoginJobsTest.tap(openLoginView(), 8);
        // The second tap logs in through the callback saved by the first sign-in, so the assertion
        // after it finds no showing dialog with a WebView.
        waitFor(() -> LoginJobsTest.luaAll(3).size() == 2);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && find(d, WebView.class) != null));

        // commit() writes the preference at once, so the next tap reads the replaced callback,
        // whose verifier the test expects to be refused.
        activity.getSharedPreferences("sina_auto_login", 0).edit()
                .putString("url", "?oauth_token=x&oauth_verifier=unknown").commit();
        Dialog login = openLoginView();
        LoginJobsTest.tap(login, 8);
        // This toast text has no space after the comma, unlike the QQ refusal toast, and the exact
        // text is compared.
        waitFor(() -> "登录失败，授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the next tap opens the WebView panel rather than trying the saved
        // callback again.
        LoginJobsTest.tap(login, 8);
        shownWebView();
    }

    /** Rule: the QQ page's addresses: its callback is forwarded without '#', a broken result is a service error. */
    @Test
    public void qqPanelForwardsCallbackAndRefusesBrokenResult() {
        initSdk();
        LoginJobsTest.tap(openLoginView(), 6);
        WebView web = shownWebView();
        // The client is called directly here instead of through hand, so its boolean answer can be
        // asserted.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An address that isn't the QQ callback is left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(web, backend.url() + "elsewhere"));
        // The fragment after '#' becomes the query string of the backend's sns/tencent_callback,
        // which the client loads itself and so reports as taken.
        assertTrue(client.shouldOverrideUrlLoading(web, "auth://tauth.qq.com/tencentsns/callback#access_token=a&openid=b"));
        assertEquals(backend.url() + "sns/tencent_callback?access_token=a&openid=b", shadowOf(web).getLastLoadedUrl());
        hand(web, "skynet://sns/tencent|a|b");
        assertEquals("登录失败, 服务暂不可用", ShadowToast.getTextOfLatestToast());
        hand(web, "skynet://sns/tencent|%7B%22status%22%3A%22ok%22%7D");
        assertEquals("登录失败， 服务暂不可用", ShadowToast.getTextOfLatestToast());
        // Neither broken result reaches Lua.
        assertEquals(0, LoginJobsTest.luaAll(3).size());
    }

    /**
     * javaMethodId 3 with Lua callback id 3 asks for login; shownDialog waits until a LoginDialog
     * is the latest dialog and showing.
     */
    private Dialog openLoginView() {
        GameEntryActivity.jniCall("{\"javaMethodId\":3}", 3);
        return LoginJobsTest.shownDialog(LoginDialog.class);
    }

    /** RenRen is offered in the "more" list the server's login types fill. */
    private Dialog openRenRenPanel() {
        Dialog login = openLoginView();
        LoginJobsTest.tap(login, 10);
        // The entry appears only after the server's answer, so waitFor polls for it before
        // clicking.
        waitFor(() -> LoginJobsTest.withText(login, "人人登录") != null);
        LoginJobsTest.withText(login, "人人登录").performClick();
        // The panel is taken as the latest dialog once it contains view 322, the field the name is
        // typed into.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(322) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Unlike QQ, one redirect suffices: the Sina page's Location is handed straight to the client,
     * and the name is joined with '&' because the loaded address already carries a query.
     */
    private void signInWithSina(String name) {
        LoginJobsTest.tap(openLoginView(), 8);
        WebView web = shownWebView();
        hand(web, get(shadowOf(web).getLastLoadedUrl() + "&name=" + name));
        // lua(3) returns the first recorded answer, so when one already exists this wait ends at
        // once; callers that need a later login count with luaAll.
        waitFor(() -> lua(3) != null);
    }

    /** What a browser does with an address: the page's client may take it. */
    private static void hand(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the client doesn't take the address, so it is loaded as a browser would; the
        // idle after it runs whatever the client posted before the caller checks.
        if (!client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Where the stand-in page redirects (the callback URL a sign-in page redirects to). */
    private static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are off so the 302's Location, the callback URL, is returned instead of
            // followed; any other status fails the test, and I/O errors are rethrown unchecked so
            // callers need no throws clause.
            c.setInstanceFollowRedirects(false);
            assertEquals(302, c.getResponseCode());
            return c.getHeaderField("Location");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static WebView shownWebView() {
        // The one-element array lets the lambda record the WebView it found; anyMatch stops at the
        // first showing dialog whose tree holds one.
        WebView[] web = new WebView[1];
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .anyMatch(d -> (web[0] = find(d, WebView.class)) != null));
        return web[0];
    }

    private static Dialog dialogOf(WebView web) {
        // Views are compared by identity; get() throws NoSuchElementException when no shown dialog
        // holds web.
        return ShadowDialog.getShownDialogs().stream().filter(d -> find(d, WebView.class) == web).findFirst().get();
    }

    private static <T extends View> T find(Dialog d, Class<T> cls) {
        // The search covers the dialog's whole window, starting from its decor view.
        return find(d.getWindow().getDecorView(), cls);
    }

    /**
     * Depth-first, with children in index order; returns the first view of the class, the root
     * included, or null.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
