/*
 * Checks the user-centre features. The float button must open the centre dialog, and each of its
 * entries its own dialog. Archives are uploaded and downloaded through the user plugin, and
 * achievements and scores are sent, including an unlock cached while the backend is stopped.
 * Plugin methods are called by name through PluginManager's "user" plugin with explicit parameter
 * types. Results arrive in PluginResultHandler lambdas that fill arrays the tests poll with
 * waitFor.
 */
package com.dornero.android.user;

import static com.dornero.android.user.LoginJobsTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.ui.AccountDialog;
import com.dornero.android.user.ui.ForumDialog;
import com.dornero.android.user.ui.GuildDialog;
import com.dornero.android.user.ui.PlayerInfoDialog;
import com.dornero.android.user.ui.UserCenterDialog;
import com.game.GameTestBase;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import standin.UserServer;

/**
 * The user-centre jobs: F1 through the float button, F3 through the user plugin as the game calls it,
 * and the customer-service messages that open the account dialog.
 */
public class CentreJobsTest extends GameTestBase {

    /** jni 3, register on the panel; returns the nickname once Lua has the login. */
    /** The float view's button, shown on resume. */
    private View floatButton() {
        // Only the direct children of the content view are scanned for a text view labelled with
        // the user-centre text. The AssertionError fails the test at once when the button is
        // missing.
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof android.widget.TextView
                    && "用户中心".equals(((android.widget.TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no float button");
    }

    private static Plugin user() {
        return PluginManager.getDefault(null).findPlugin("user");
    }

    @Test
    public void f1FloatButtonOpensTheUserCentreAndEachEntry() {
        String name = newName();
        logIn(name, "secret1");
        // The test waits until caculateSafeLevel reaches 40 so that the account dialog's score
        // text can be checked.
        waitFor(() -> UserPlugin.getInstance().caculateSafeLevel() == 40);
        floatButton().performClick();
        // The centre stays open while each entry's dialog is opened and dismissed in turn, so
        // shownDialog always finds the newest one.
        Dialog centre = shownDialog(UserCenterDialog.class);

        withText(centre, "账号信息").performClick();
        Dialog account = shownDialog(AccountDialog.class);
        assertNotNull(withText(account, name));
        assertNotNull(withText(account, "40分"));
        account.dismiss();

        withText(centre, "玩家信息").performClick();
        Dialog info = shownDialog(PlayerInfoDialog.class);
        assertNotNull(withText(info, "昵称：" + name));
        // The shown player ID must equal the plugin's LAST_LOGIN_USER_ID extend value.
        assertNotNull(withText(info, "玩家ID：" + UserPlugin.getInstance().getExtendValue("LAST_LOGIN_USER_ID")));
        info.dismiss();

        withText(centre, "公会").performClick();
        shownDialog(GuildDialog.class).dismiss();
        withText(centre, "论坛").performClick();
        shownDialog(ForumDialog.class);
    }

    @Test
    public void f3ArchiveUploadThenDownloadGivesTheSameBytesAndAnUnknownKeyErrors() {
        logIn(newName(), "secret1");
        // 300 random bytes make the byte-for-byte comparison meaningful. got holds one slot for
        // each call: the upload, the known key and the unknown key.
        byte[] data = new byte[300];
        new Random().nextBytes(data);
        final PluginResult[] got = new PluginResult[3];
        user().invoke("uploadArchive", new Class<?>[] { String.class, byte[].class, PluginResultHandler.class },
                new Object[] { "slot1", data, (PluginResultHandler) r -> got[0] = r });
        waitFor(() -> got[0] != null);
        assertEquals(PluginResult.Status.OK, got[0].getStatus());
        Class<?>[] types = { String.class, PluginResultHandler.class };
        // Both downloads start before the wait. slot1 returns the uploaded bytes as the raw
        // message, while slot2 was never uploaded and ends with ERROR.
        user().invoke("downloadArchive", types, new Object[] { "slot1", (PluginResultHandler) r -> got[1] = r });
        user().invoke("downloadArchive", types, new Object[] { "slot2", (PluginResultHandler) r -> got[2] = r });
        waitFor(() -> got[1] != null && got[2] != null);
        assertArrayEquals(data, (byte[]) got[1].getRawMessage());
        assertEquals(PluginResult.Status.ERROR, got[2].getStatus());
    }

    @Test
    public void f3AchievementAndScoreReachTheServerAndAnOfflineUnlockIsCached() {
        String name = newName();
        logIn(name, "secret1");
        Class<?>[] types = { String.class, String.class, float.class, boolean.class };
        user().invoke("unlockAchievement", types, new Object[] { "first_win", "k1", 1f, false });
        // While the backend runs, the progress must appear on UserServer.current under the name
        // and key, and the unlock toast must be the latest one.
        waitFor(() -> Float.valueOf(1f).equals(UserServer.current.achievement(name, "first_win"))
                && "成就已解锁".equals(ShadowToast.getTextOfLatestToast()));
        user().invoke("updateScore", new Class<?>[] { String.class, long.class, boolean.class },
                new Object[] { "stage1", 1200L, false });
        waitFor(() -> Long.valueOf(1200).equals(UserServer.current.score(name, "stage1")));

        // With the backend stopped, the unlock's progress 0.5 and its key k2 are stored in the
        // achievement_cache preferences under keys of the form "id:field".
        backend.stop();
        user().invoke("unlockAchievement", types, new Object[] { "ten_wins", "k2", 0.5f, true });
        SharedPreferences cache = activity.getSharedPreferences("achievement_cache", 0);
        waitFor(() -> cache.getFloat("ten_wins:progress", -1f) == 0.5f);
        assertEquals("k2", cache.getString("ten_wins:unlock_key", null));
    }
}
