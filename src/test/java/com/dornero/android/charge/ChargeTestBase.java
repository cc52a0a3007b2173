package com.dornero.android.charge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.charge.frame.ui.SkynetChargeActivity;
import com.game.GameTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The game is started against the backend stand-in; logIn signs a new user in, as the charge page
 * needs one.
 */
public abstract class ChargeTestBase extends GameTestBase {

    /** Orders the page reported through Skynet.showChargePage's callback, and page-finished calls. */
    protected final List<String> created = new ArrayList<String>();
    protected int finished;
    protected ActivityController<SkynetChargeActivity> pageController;

    protected final Skynet.ChargeCallback callback = new Skynet.ChargeCallback() {
        public void onOrderCreated(String extraInfo, String serverId, String orderId) {
            created.add(extraInfo + "/" + serverId + "/" + orderId);
        }

        public void onChargePageFinished() {
            finished++;
        }
    };

    /** Waits for the SDK to start the charge page, then runs it until a method page shows. */
    protected SkynetChargeActivity openChargePage() {
        SkynetChargeActivity page = startChargePage();
        waitFor(() -> find(page.getWindow().getDecorView(), View.class, 301) != null);
        return page;
    }

    /** Waits for the SDK to start the charge page, then runs it. */
    protected SkynetChargeActivity startChargePage() {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null
                    && i.getComponent().getClassName().equals(SkynetChargeActivity.class.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        pageController = Robolectric.buildActivity(SkynetChargeActivity.class, started[0]).setup();
        return pageController.get();
    }

    /** The first view of the class (and id, unless 0) under root. */
    protected static <T extends View> T find(View root, Class<T> cls, int id) {
        List<View> all = new ArrayList<View>();
        collect(root, all);
        for (View v : all) {
            if (cls.isInstance(v) && (id == 0 || v.getId() == id) && v.isShown()) {
                return cls.cast(v);
            }
        }
        return null;
    }

    /** The first shown text view whose text contains the text. */
    protected static TextView text(View root, String text) {
        List<View> all = new ArrayList<View>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
                return (TextView) v;
            }
        }
        return null;
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /** Signed in, the page opened in landscape through Skynet.showChargePage, on the method at tab. */
    protected SkynetChargeActivity openLandscapeOn(int tab) throws Exception {
        RuntimeEnvironment.setQualifiers("land");
        logIn(newName(), "secret1");
        Skynet.showChargePage("x", "s1", "gems", callback);
        SkynetChargeActivity page = openChargePage();
        pickTab(page, tab);
        return page;
    }

    /** Types a card and confirms on the card page. */
    protected static void payByCard(SkynetChargeActivity page) {
        View root = page.getWindow().getDecorView();
        find(root, EditText.class, 311).setText("1234567890");
        find(root, EditText.class, 312).setText("0000");
        find(root, View.class, 301).performClick();
    }

    /** Lands on the method at this position of the landscape tab list. */
    protected static void pickTab(SkynetChargeActivity page, int position) {
        ListView tabs = find(page.getWindow().getDecorView(), ListView.class, 0);
        tabs.performItemClick(null, position, position);
        waitFor(() -> true);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
