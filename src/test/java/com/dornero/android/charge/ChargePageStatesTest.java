/*
 * Robolectric tests of charge-page states other than paying: the notice link and help views, the
 * retry page shown when the SDK URLs cannot be reached, and the dialog shown when the server
 * offers no usable method. Each test logs in and opens the page through inherited helpers, then
 * waits on views found by id or text.
 */
package com.dornero.android.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dornero.android.Skynet;
import com.dornero.android.charge.frame.ui.SkynetChargeActivity;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.statebutton.HeadBarView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

public class ChargePageStatesTest extends ChargeTestBase {

    @Test
    @Config(qualifiers = "hdpi")
    public void noticeOpensItsLinkAndHelpShowsPerMethodAndAsAPage() throws Exception {
        logIn(newName(), "secret1");
        Skynet.showChargePage("x", "s1", "gems", callback);
        SkynetChargeActivity page = openChargePage();
        View root = page.getWindow().getDecorView();
        waitFor(() -> text(root, "充值50元送5元") != null);
        assertEquals(15f, text(root, "充值50元送5元").getTextSize(), 0.01f); // 10dp at density 1.5
        text(root, "充值50元送5元").performClick();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The notice opens its link through ACTION_VIEW with a URL under the backend, here
        // backend.url() plus "notice".
        assertEquals(backend.url() + "notice", link.getDataString());

        // View 302 opens help for the selected method, titled with that method's name.
        find(root, View.class, 302).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("支付宝", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("使用支付宝"));

        ((ViewGroup) find(root, HeadBarView.class, 110)).getChildAt(2).performClick();
        waitFor(() -> text(root, "充值帮助") != null);
    }

    @Test
    public void withoutNetworkTheRetryPageReloadsTheMethods() throws Exception {
        logIn(newName(), "secret1");
        // Nothing is expected to listen on port 1 of the loopback address, so each load fails and
        // the page falls back to retry view 500.
        String dead = "http://127.0.0.1:1/";
        SkynetConfig.SKYNET_FEED_URL = dead;
        SkynetConfig.SKYNET_PAYMENT_URL = dead;
        SkynetConfig.SKYNET_SECURE_URL = dead;
        Skynet.showChargePage("x", "s1", "gems", callback);
        SkynetChargeActivity page = startChargePage();
        View root = page.getWindow().getDecorView();
        waitFor(() -> find(root, View.class, 500) != null);
        // backend.pointSdk() is called only after the retry view appears, so the click on 500
        // starts the load that succeeds and brings up confirm button 301.
        backend.pointSdk();
        find(root, View.class, 500).performClick();
        waitFor(() -> find(root, View.class, 301) != null);
    }

    @Test
    public void noMethodLeftShowsTheChargingClosedDialog() throws Exception {
        logIn(newName(), "secret1");
        // The profile offers only identifier 9, which the charge config lacks, so no method
        // survives filtering.
        backend.handle("paymentprofile", r -> new Backend.Reply(200, "{\"result\":[{\"identifier\":9,\"name\":\"x\","
                + "\"max_value\":10,\"default_value\":10,\"list_values\":[10],\"support_values\":[],\"codes\":[]}]}"));
        Skynet.showChargePage("x", "s1", "gems", callback);
        startChargePage();
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值暂停") != null);
    }
}
