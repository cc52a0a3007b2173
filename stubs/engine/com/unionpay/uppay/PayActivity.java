/*
 * Stand-in for UnionPay's payment activity (com.unionpay.uppay.PayActivity). It takes no money: it
 * finishes at once with RESULT_OK and pay_result "cancel", so every order stays unpaid. Only a test's
 * own call to answerPaidOnce() makes the next start answer "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static boolean paidOnce;

    /** For tests only: the next payment answers "success". */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = "cancel";
        synchronized (PayActivity.class) {
            if (paidOnce && getIntent().getStringExtra("paydata") != null) {
                paidOnce = false;
                result = "success";
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
