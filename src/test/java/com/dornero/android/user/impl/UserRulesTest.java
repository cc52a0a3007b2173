/*
 * Checks two login rules through UserPlugin against the backend. An account-info request with a
 * token the server rejects must fail with a ServerError of code 401 and its expiry text. A user
 * with no game time left must get the GuardianshipDialog and a result on the anti-addiction
 * listener, and committing game time must reach the server. Callback results go into one-element
 * arrays, which waitFor polls while pumping the main looper.
 */
package com.dornero.android.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornero.android.user.bean.Account;
import com.dornero.android.user.preventInfatuate.GuardianshipDialog;
import com.game.GameTestBase;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.UserServer;

/**
 * Rules the login jobs rest on: the account-info error path and the anti-addiction game time.
 */
public class UserRulesTest extends GameTestBase {

    @Test
    public void expiredTokenAccountInfoFailsWithTokenOverTimeText() {
        initSdk();
        UserPlugin plugin = UserPlugin.getInstance();
        // The saved token "unknown" is one the test expects the server to refuse, so
        // getAccountInfo goes down its failure path.
        plugin.saveToken("unknown", "x");
        final ServerError[] error = new ServerError[1];
        plugin.getAccountInfo(new UserPlugin.AccountCallback() {
            public void onSuccess(Account account) {
            }

            public void onFail(ServerError e) {
                error[0] = e;
            }
        }, true, false);
        waitFor(() -> error[0] != null);
        assertEquals(401, error[0].err_code);
        assertEquals("登录已过期，请重新登录", error[0].toString());
    }

    @Test
    public void noGameTimeLeftShowsNoticeAndPlayTimeIsSubmitted() {
        initSdk();
        UserPlugin plugin = UserPlugin.getInstance();
        UserLoginManager.getInstance(plugin);
        plugin.register("g" + System.nanoTime() % 100000000, "secret1", (code, message) -> { });
        waitFor(() -> plugin.isAuthorized());
        String name = plugin.account.player.nick_name;
        // The server is given zero seconds for this name before the listener is set, so the check
        // that follows finds no time left.
        UserServer.current.setGameSeconds(name, 0);
        final PluginResult[] finished = new PluginResult[1];
        // Setting the listener starts the check; its PluginResult is stored so the wait can end.
        plugin.setPreventInfatuateListener(r -> finished[0] = r);
        waitFor(() -> finished[0] != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuardianshipDialog);
        // The wait ends only when the backend is idle, the played seconds recorded for name are 0,
        // and the preventInfatuate flag is stored as false.
        plugin.commitGameTime();
        waitFor(() -> !backend.isBusy() && UserServer.current.playedSeconds(name) == 0
                && plugin.getApplicationContext().getSharedPreferences("preventInfatuate", 0).getBoolean("flag", true) == false);
    }
}
