/*
 * Robolectric tests that drive the charge page from start to payment. Each test logs in or opens
 * the page through inherited helpers. It then acts on views found by id (301 confirms a payment,
 * 112 is the method pager) or by text. Finally it waits for what the pay flow leaves behind:
 * entries in created, answers to Lua, started activities, toasts or dialogs. The paths covered are
 * the JNI start, method filtering and recall of the last choice, three payment kinds, amounts
 * offered by the server, and the back key.
 */
package com.dornero.android.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.alipay.android.app.sdk.AliPay;
import com.dornero.android.Skynet;
import com.dornero.android.charge.frame.ChargePlugin;
import com.dornero.android.charge.frame.ui.ChargePromptDialog;
import com.dornero.android.charge.frame.ui.SkynetChargeActivity;
import com.game.GameEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import android.view.KeyEvent;

public class ChargeJobsTest extends ChargeTestBase {

    @Test
    public void startPayOpensThePageAtThePriceAndAnOrderAnswersLua() throws Exception {
        logIn(newName(), "secret1");
        // JSON from the game side with method id 7, whose answer is later read with lua(7); amount
        // 30 appears on the page as "30.0元".
        GameEntryActivity.jniCall("{\"javaMethodId\":7,\"privateInfo\":\"p-77\",\"serverId\":\"s3\","
                + "\"productName\":\"gems\",\"amount\":30}", 7);
        SkynetChargeActivity page = openChargePage();
        View root = page.getWindow().getDecorView();
        assertNotNull(text(root, "30.0元"));
        find(root, View.class, 301).performClick();
        waitFor(() -> lua(7) != null);
        // The expected answer once the order is placed: orderStatu 1 and status 0.
        assertEquals("{\"orderStatu\":1,\"status\":0}", lua(7));
    }

    @Test
    public void methodsAreFilteredAndTheLastOneIsSelectedNextTime() throws Exception {
        logIn(newName(), "secret1");
        Skynet.showChargePage("x", "s1", "gems", callback);
        SkynetChargeActivity page = openChargePage();
        View root = page.getWindow().getDecorView();
        // offered 1,2,3,4,9: 4 has no installed plugin, 9 is not in the charge config
        assertNotNull(text(root, "支付宝"));
        assertNotNull(text(root, "银联"));
        assertNotNull(text(root, "充值卡"));
        assertEquals(null, text(root, "话费"));
        // The choice of the second tab is stored; the rebuilt page below must open on pager item
        // 1.
        text(root, "银联").performClick();
        waitFor(() -> true);
        pageController.pause().stop().destroy();
        // A new activity built from the same intent after the old one is destroyed shows whether
        // the choice persists.
        SkynetChargeActivity again = Robolectric.buildActivity(SkynetChargeActivity.class, page.getIntent()).setup().get();
        waitFor(() -> find(again.getWindow().getDecorView(), ViewPager.class, 112) != null
                && find(again.getWindow().getDecorView(), View.class, 301) != null);
        // Index 1 is the 银联 tab, second after 支付宝 in the filtered list.
        assertEquals(1, find(again.getWindow().getDecorView(), ViewPager.class, 112).getCurrentItem());
    }

    @Test
    public void alipayCreatesTheOrderAndTheStandInLeavesItUnpaid() throws Exception {
        // openLandscapeOn(0) opens the page on the first method, the AliPay one; the tests below
        // use 1 and 2 for the next two methods.
        SkynetChargeActivity page = openLandscapeOn(0);
        find(page.getWindow().getDecorView(), View.class, 301).performClick();
        waitFor(() -> AliPay.orders.size() == 1);
        assertEquals(1, created.size());
        // created entries are slash-separated with the order id third, as in extra-9/s9/order-…,
        // so split("/")[2] extracts the id that must appear as out_trade_no.
        assertTrue(AliPay.orders.get(0).contains("out_trade_no=\"" + created.get(0).split("/")[2] + "\""));
        assertTrue(AliPay.orders.get(0).contains("&sign_type=\"RSA\""));
        waitFor(() -> true);
        // No payment result arrives, so the charge is not marked successful and the page stays
        // open.
        assertFalse(ChargePlugin.getInstance().getCharegeSuccess());
        assertFalse(page.isFinishing());
    }

    @Test
    public void unionPayCreatesTheOrderAndItsActivityAnswersCancel() throws Exception {
        SkynetChargeActivity page = openLandscapeOn(1);
        find(page.getWindow().getDecorView(), View.class, 301).performClick();
        waitFor(() -> created.size() == 1);
        // The page starts PayActivity for a result, with paydata set to "tn-" followed by the
        // order id.
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("tn-" + created.get(0).split("/")[2], pay.getStringExtra("paydata"));
        Activity upmp = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // PayActivity's result code and intent are fed back to the page as if the user had
        // returned from it; the charge still does not count as successful.
        shadowOf(page).receiveResult(pay, shadowOf(upmp).getResultCode(), shadowOf(upmp).getResultIntent());
        assertFalse(ChargePlugin.getInstance().getCharegeSuccess());
        assertFalse(page.isFinishing());
    }

    @Test
    public void cardChargeSendsCardAndShowsTheWaitingTip() throws Exception {
        SkynetChargeActivity page = openLandscapeOn(2);
        payByCard(page);
        waitFor(() -> created.size() == 1);
        // A card charge closes the page right away with this tip instead of waiting for a result.
        assertEquals("订单已提交，请等待充值结果", toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void showChargePageWithoutAmountOffersTheServerAmounts() throws Exception {
        logIn(newName(), "secret1");
        // No amount is passed, so the page offers the server's amounts as choices on the 银联 page.
        Skynet.showChargePage("extra-9", "s9", "gems", callback);
        SkynetChargeActivity page = openChargePage();
        pickUnionPay(page);
        // The first radio button's grandparent is taken as the 银联 page, so the lookups for the
        // amount and the confirm button stay inside it and cannot match another method's page.
        View unionPay = (View) find(page.getWindow().getDecorView(), RadioButton.class, 0).getParent().getParent();
        text(unionPay, "100元").performClick();
        // the page scrolls its confirm button onto the screen
        View confirm = find(unionPay, View.class, 301);
        confirm.requestRectangleOnScreen(new Rect(0, 0, confirm.getWidth(), confirm.getHeight()), true);
        assertTrue(confirm.getGlobalVisibleRect(new Rect()));
        confirm.performClick();
        waitFor(() -> created.size() == 1);
        // The extra string and server id passed to showChargePage begin the order key.
        assertTrue(created.get(0).startsWith("extra-9/s9/order-"));
        assertEquals("tn-" + created.get(0).split("/")[2], shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("paydata"));
    }

    /** Portrait: the UnionPay tab, whose page offers the amounts as radio buttons; the pager scrolled to it. */
    private static void pickUnionPay(SkynetChargeActivity page) {
        text(page.getWindow().getDecorView(), "银联").performClick();
        waitFor(() -> find(page.getWindow().getDecorView(), RadioButton.class, 0) != null);
        // the pager's scroll ends at a frame, which Robolectric does not draw
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        find(page.getWindow().getDecorView(), ViewPager.class, 112).computeScroll();
    }

    @Test
    public void backWithoutAChargeAsksBeforeLeaving() throws Exception {
        logIn(newName(), "secret1");
        Skynet.showChargePage("x", "s1", "gems", callback);
        SkynetChargeActivity page = openChargePage();
        // Down and up together make one full back press; an Activity handles back on the key-up
        // that follows a tracked key-down.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With no charge made, the page asks through ChargePromptDialog instead of closing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChargePromptDialog);
        assertFalse(page.isFinishing());
    }
}
