/*
 * Checks the charge page's rules: the method registry built from the charge config, validation of
 * a typed amount, the per-method price limit, the charge-once setting and the drop of a repeated
 * showChargePage call. Most tests use ChargeTestBase to sign in, open the page in landscape and
 * pick a tab. They then click views by id and read the latest toast and the created list, which
 * the shared callback fills with one entry per order.
 */
package com.dornero.android.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.dornero.android.Skynet;
import com.dornero.android.charge.frame.ChargeMethodRegistry;
import com.dornero.android.charge.frame.ChargePlugin;
import com.dornero.android.charge.frame.ui.SkynetChargeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChargeRulesTest extends ChargeTestBase {

    @Test
    public void chargeConfigDecryptsWithThePublicKey() throws Exception {
        // The registry is built from the application context only after initSdk. Method 1 carries
        // click id 2011, method 3 has -1, and getMethod(9) returns null because no method sits at
        // that index.
        initSdk();
        ChargeMethodRegistry registry = new ChargeMethodRegistry(RuntimeEnvironment.getApplication());
        assertEquals("alipay", registry.getMethod(1).pluginName);
        assertEquals(2011, registry.getMethod(1).clickId);
        assertEquals("yeepay", registry.getMethod(3).pluginName);
        assertEquals(-1, registry.getMethod(3).clickId);
        assertEquals("手机话费", registry.getMethod(4).description);
        assertNull(registry.getMethod(9));
    }

    @Test
    public void typedAmountMustBeAMultipleOfTen() throws Exception {
        SkynetChargeActivity page = openLandscapeOn(0);
        EditText input = find(page.getWindow().getDecorView(), EditText.class, 0);
        // The focus listener is called directly before typing 25, which is not a multiple of ten,
        // so confirming only raises the refusal toast.
        input.getOnFocusChangeListener().onFocusChange(input, true);
        input.setText("25");
        find(page.getWindow().getDecorView(), View.class, 301).performClick();
        waitFor(() -> "充值金额须为10的整数倍".equals(toast()));
        // The sleep and the extra waitFor let any late order request finish, so the empty created
        // list shows that no order was made.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(created.isEmpty());
    }

    @Test
    public void thePrefilledAmountIsAccepted() throws Exception {
        // a saved amount not in the list (40) is pre-filled in the field
        RuntimeEnvironment.getApplication().getSharedPreferences("charge_v2", 0).edit().putFloat("charge_1", 40f).commit();
        // The preference is committed before the page opens. The saved 40 then appears as typed
        // text, and confirming it creates exactly one order.
        SkynetChargeActivity page = openLandscapeOn(0);
        EditText input = find(page.getWindow().getDecorView(), EditText.class, 0);
        assertEquals("40", input.getText().toString());
        input.getOnFocusChangeListener().onFocusChange(input, true);
        find(page.getWindow().getDecorView(), View.class, 301).performClick();
        waitFor(() -> created.size() == 1);
    }

    @Test
    public void priceOverTheMethodLimitCannotBeConfirmed() throws Exception {
        RuntimeEnvironment.setQualifiers("land");
        logIn(newName(), "secret1");
        // This overload passes a fixed price of 6000. That is above the limit of the method shown
        // first, so the limit text appears there.
        Skynet.showChargePage("x", "s1", 6000f, "gems", callback);
        SkynetChargeActivity page = openChargePage();
        View root = page.getWindow().getDecorView();
        assertNotNull(text(root, "超过该支付方式的单笔限额"));
        // the confirm button has no click listener then
        assertFalse(find(root, View.class, 301).performClick());
        // UnionPay (limit 5000) refuses it with the same text
        pickTab(page, 1);
        // On tab 1 the confirm button does respond, but the order is refused with a toast. After
        // the settle wait, no order has been created.
        find(page.getWindow().getDecorView(), View.class, 301).performClick();
        waitFor(() -> "订单金额超过该支付方式的单笔限额，请选择其他支付方式".equals(toast()));
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(created.isEmpty());
    }

    @Test
    public void withoutChargeOnceThePageStaysAfterASuccess() throws Exception {
        SkynetChargeActivity page = openLandscapeOn(2);
        Skynet.setCharegeOnce(false);
        // The setting is read back through ChargePlugin before paying. After the card payment
        // creates one order, the success flag is set but the page keeps running.
        waitFor(() -> !ChargePlugin.getInstance().getCharegeOnce());
        payByCard(page);
        waitFor(() -> created.size() == 1);
        assertTrue(ChargePlugin.getInstance().getCharegeSuccess());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aSecondShowWithinThreeSecondsIsDropped() throws Exception {
        logIn(newName(), "secret1");
        Skynet.showChargePage("x", "s1", "gems", callback);
        // The second call comes right after the first. startChargePage consumes the one
        // charge-page start, and after a 300 ms pause no further start is queued.
        Skynet.showChargePage("y", "s2", 30f, "gems", callback);
        startChargePage();
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
