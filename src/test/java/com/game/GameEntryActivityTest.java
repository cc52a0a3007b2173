/*
 * Exercises GameEntryActivity as the game uses it. Lua's calls enter through the static jniCall,
 * with a JSON body naming a javaMethodId and a Lua callback id, and answers are read from the
 * calls Cocos2dxLuaJavaBridge records. The tests cover the manifest channel, init, the loading
 * view tied to a tag file, the floating view following resume and pause, opening a browser, the
 * exit dialog, ignored bad calls, and stat reports reaching the backend. loadingView and floatView
 * find their views inside the activity's content view.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s1.stat.StatTracker;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class GameEntryActivityTest extends GameTestBase {

    @Test
    public void appReadsItsChannelFromTheManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // The channel is read from the meta-data of package com.game.lszc; it must be present and
        // non-empty.
        String channel = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.game.lszc", PackageManager.GET_META_DATA)
                .metaData.getString("IDREAMSKY_LEDOU_APPLICATION_TYPE");
        assertFalse(channel == null || channel.isEmpty());
    }

    @Test
    public void initAnswersLua() {
        // Init answers Lua function 1 with the device id the base class set in Settings.Secure,
        // and a "release 1" entry is recorded as well.
        assertEquals("{\"ret\":0,\"imei\":\"device-1\",\"status\":0}", initSdk());
        assertTrue(Cocos2dxLuaJavaBridge.calls.contains("release 1"));
    }

    @Test
    public void loadingViewHidesOnceTheGameWritesItsTag() throws Exception {
        waitFor(() -> loadingView() != null);
        assertEquals(View.VISIBLE, loadingView().getVisibility());
        // Creating loadingTagFile in the files directory signals the activity; it hides the view
        // with INVISIBLE and deletes the file, which the last assertion checks.
        File tag = new File(activity.getFilesDir(), "loadingTagFile");
        assertTrue(tag.createNewFile());
        waitFor(() -> loadingView().getVisibility() == View.INVISIBLE);
        assertFalse(tag.exists());
    }

    @Test
    public void floatViewShowsOnResumeAndGoesOnPause() {
        initSdk();
        waitFor(() -> floatView() != null);
        // controller.pause and resume drive the lifecycle; the view labelled with the user-centre
        // text goes on pause and is back after resume.
        controller.pause();
        waitFor(() -> floatView() == null);
        controller.resume();
        waitFor(() -> floatView() != null);
    }

    @Test
    public void browserStartsAViewIntent() {
        // javaMethodId 8 with a url starts an ACTION_VIEW intent for that url; the start is
        // awaited because it happens after jniCall returns.
        GameEntryActivity.jniCall("{\"javaMethodId\":8,\"url\":\"http://example.org/news\"}", 3);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.org/news", intent.getDataString());
    }

    @Test
    public void exitShowsTheGamesOwnDialog() {
        initSdk();
        // javaMethodId 10 with callback 4 brings up an AlertDialog whose title and positive-button
        // text are compared word for word.
        GameEntryActivity.jniCall("{\"javaMethodId\":10}", 4);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("游戏自带退出界面", shadowOf(dialog).getTitle().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void mistakesFromLuaAreOnlyLogged() {
        // An unknown id, a body that isn't JSON and id 8 without a url must each end with no Lua
        // call and no started activity; waitFor(() -> true) idles the looper once so any posted
        // work runs first.
        GameEntryActivity.jniCall("{\"javaMethodId\":99}", 5);
        GameEntryActivity.jniCall("not json", 6);
        GameEntryActivity.jniCall("{\"javaMethodId\":8}", 7);
        waitFor(() -> true);
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void statsReachTheStatsServer() {
        initSdk();
        StatTracker.onEvent("2004");
        // The exit call ends the stat session, so both the event report and session_end are
        // awaited; session_end must carry the app_key and an onlinetime.
        GameEntryActivity.jniCall("{\"javaMethodId\":10}", 4);
        waitFor(() -> !backend.received("stat/report").isEmpty()
                && !backend.received("stat/session_end").isEmpty());
        assertEquals("2004", backend.received("stat/report").get(0).params.get("event_id"));
        assertEquals("YOUR_APP_KEY", backend.received("stat/session_end").get(0).params.get("app_key"));
        assertNotNull(backend.received("stat/session_end").get(0).params.get("onlinetime"));
    }

    /** The inflated game_login_pro_dlg, added to the engine's root layout. */
    private View loadingView() {
        // The content view's first child is the engine's root layout; an empty root gives null so
        // waitFor can poll before the view is added.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildCount() == 0 ? null : root.getChildAt(0);
    }

    private View floatView() {
        // Only direct children of the content view are scanned, for a TextView with the
        // user-centre label; null means the view isn't shown.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "用户中心".equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }
}
