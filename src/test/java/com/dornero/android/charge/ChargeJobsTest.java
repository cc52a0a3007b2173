package com.dornero.android.charge;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dornero.android.charge.frame.ui.SkynetChargeActivity;
import com.game.GameEntryActivity;

import org.junit.Test;

public class ChargeJobsTest extends ChargeTestBase {

    @Test
    public void startPayOpensThePageAtThePriceAndAnOrderAnswersLua() throws Exception {
        initSignedIn();
        GameEntryActivity.jniCall("{\"javaMethodId\":7,\"privateInfo\":\"p-77\",\"serverId\":\"s3\","
                + "\"productName\":\"gems\",\"amount\":30}", 7);
        SkynetChargeActivity page = openChargePage();
        View root = page.getWindow().getDecorView();
        assertEquals(true, text(root, "30.0元") != null);
        find(root, View.class, 301).performClick();
        waitFor(() -> lua(7) != null);
        assertEquals("{\"orderStatu\":1,\"status\":0}", lua(7));
    }
}
