/*
 * Starts SplashBaseActivity on its own and checks its activation step: an activation AlertDialog
 * appears and no further activity is started. A code the backend refuses then shows a failure
 * toast, and still nothing is started.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.game.splash.SplashBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends GameTestBase {

    @Test
    public void activationStopsTheWorkflowAndRefusesACode() {
        SplashBaseActivity splash = Robolectric.buildActivity(SplashBaseActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("激活", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((EditText) dialog.findViewById(Activation.CODE_INPUT_ID)).setText("1234-5678");
        // The positive button sends the code; the toast is polled for because it appears only
        // after the check answers.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("激活失败 激活码无效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
