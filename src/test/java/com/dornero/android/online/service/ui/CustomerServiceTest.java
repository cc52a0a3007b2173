/*
 * Drives the customer-service panel that Skynet.showDashboard starts in its own activity. The
 * tests cover its labels and account view, the dial and forum intents, closing, help text fetched
 * from OnlineServer and then cached or taken from assets, feedback, and the account dialogs.
 * openPanel starts the SDK only when needed and builds the started activity. tap clears the
 * panel's click throttle and clicks the nearest clickable ancestor of a label.
 * OnlineServer.helpRequests records each help request, so its size shows when a stored copy was
 * used instead.
 */
package com.dornero.android.online.service.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.user.ui.AccountDialog;
import com.dornero.android.user.ui.AccountInfoView;
import com.game.GameTestBase;
import com.s1.lib.config.SkynetConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import standin.OnlineServer;

public class CustomerServiceTest extends GameTestBase {

    @Test
    public void dashboardOpensThePanelInItsOwnActivity() {
        String name = newName();
        logIn(name, "secret1");
        CustomerServiceActivity panel = openPanel();
        View root = panel.findViewById(android.R.id.content);
        for (String label : new String[] {"客服中心", "修改密码", "绑定手机", "密保设置", "常见问题",
                "客服反馈", "我的问题", "客服电话：", "4000000000", "论坛"}) {
            assertNotNull(label, find(root, label));
        }
        // The view with id 3772449 must be an AccountInfoView, and it must show the signed-in
        // name.
        assertTrue(panel.findViewById(3772449) instanceof AccountInfoView);
        assertNotNull(find(panel.findViewById(3772449), name));

        tap(root, "4000000000");
        // The dial intent is read from the application's shadow and the forum intent from the
        // panel's, matching where each one is started.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        tap(root, "论坛");
        Intent forum = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forum.getAction());
        // The forum address is the test backend's base url with "forum" appended.
        assertEquals(backend.url() + "forum", forum.getDataString());
    }

    @Test
    public void closeFinishesThePanelOnly() {
        CustomerServiceActivity panel = openPanel();
        View root = panel.findViewById(android.R.id.content);
        ViewGroup titleBar = (ViewGroup) root.findViewById(235777);
        // The last child of the title bar with id 235777 is clicked. The panel finishes while the
        // game activity stays, so only the panel closes.
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        assertTrue(panel.isFinishing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void commonQuestionsComeFromTheServerThenFromTheCache() {
        View root = openPanel().findViewById(android.R.id.content);
        tap(root, "常见问题");
        waitFor(() -> dialogText("常见问题：服务器上的版本"));
        // The first open makes one request with version 1 and type 1. After dismissing, a fresh
        // panel shows the same text while the count stays at one, so the second display comes from
        // the stored copy.
        assertEquals(1, OnlineServer.helpRequests.size());
        assertEquals("1", OnlineServer.helpRequests.get(0).params.get("version"));
        assertEquals("1", OnlineServer.helpRequests.get(0).params.get("type"));

        ShadowDialog.getLatestDialog().dismiss();
        View again = openPanel().findViewById(android.R.id.content);
        tap(again, "常见问题");
        assertTrue(dialogText("常见问题：服务器上的版本"));
        assertEquals(1, OnlineServer.helpRequests.size());
    }

    @Test
    public void staleHelpIsFetchedAgainWithTheStoredVersion() throws Exception {
        // The stored time is set nine days back (9 * 24 * 3600 * 1000 ms). The refetch then sends
        // the stored version 2 and afterwards stores OnlineServer.HELP_VERSION.
        write("message_help_time", String.valueOf(System.currentTimeMillis() - 9L * 24 * 3600 * 1000));
        write("message_help_version", "2");
        write("message_help.html", "old");
        tap(openPanel().findViewById(android.R.id.content), "常见问题");
        waitFor(() -> dialogText("常见问题：服务器上的版本"));
        assertEquals("2", OnlineServer.helpRequests.get(0).params.get("version"));
        assertEquals(String.valueOf(OnlineServer.HELP_VERSION), read("message_help_version"));
    }

    @Test
    public void helpFallsBackToTheAssetCopyWhenTheServerFails() {
        View root = openPanel().findViewById(android.R.id.content);
        // The feed URL is changed after the panel opens and points at port 1 on the local host, so
        // the request fails. The dialog falls back to the asset text, a toast appears, and no
        // fetch time is written.
        SkynetConfig.SKYNET_FEED_URL = "http://127.0.0.1:1/";
        tap(root, "常见问题");
        waitFor(() -> dialogText("忘记密码怎么办"));
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("message_help_time").exists());
    }

    @Test
    public void feedbackIsSentAndListedUnderMyQuestions() {
        View root = openPanel().findViewById(android.R.id.content);
        tap(root, "客服反馈");
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);
        ((EditText) feedback.findViewById(FeedbackDialog.CONTENT_ID)).setText("充值没到账");
        feedback.findViewById(FeedbackDialog.SUBMIT_ID).performClick();
        // Once submit closes the dialog, the same text must show up in the MyQuestionDialog opened
        // next.
        waitFor(() -> !feedback.isShowing());

        tap(root, "我的问题");
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyQuestionDialog);
        waitFor(() -> dialogText("充值没到账"));
    }

    @Test
    public void firstRowItemsOpenTheAccountDialogThroughTheUserPlugin() {
        View root = openPanel().findViewById(android.R.id.content);
        for (String item : new String[] {"修改密码", "绑定手机", "密保设置"}) {
            // Each of the three labels must bring up a showing AccountDialog. Dismissing it before
            // the next tap keeps getLatestDialog pointing at the new one.
            tap(root, item);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AccountDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Skynet.showDashboard after init, then the started panel activity is brought up. */
    private CustomerServiceActivity openPanel() {
        // initSdk runs only while lua(1) is still null, so a second openPanel call in the same
        // test reuses the started SDK.
        if (lua(1) == null) {
            initSdk();
        }
        Skynet.showDashboard(activity, null);
        // peek waits without consuming the start; getNextStartedActivity then takes it, so later
        // intent checks see only later starts.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
    }

    /** Clicks the nearest clickable view holding the text (the panel waits 500 ms between taps). */
    private static void tap(View root, String text) {
        // Setting lastCheckTime to zero lets back-to-back taps pass the panel's 500 ms gate.
        CustomerServiceView.lastCheckTime = 0;
        View v = find(root, text);
        // Labels are often plain text views inside a clickable row, so the walk climbs through the
        // parents until one has a listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // The search is depth-first in child order and uses contains, so the first view whose text
        // includes the string wins, even when the label carries more text.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, and only while it is showing.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    private static void write(String name, String text) throws Exception {
        // Mode 0 is private mode, so each write replaces the file's earlier content.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static String read(String name) {
        return com.s1.lib.util.FileUtil.readFile(RuntimeEnvironment.getApplication().getFileStreamPath(name));
    }
}
