/*
 * Stand-in for the Alipay client library (com.alipay.android.app.sdk.AliPay). It takes no money and
 * talks to nobody: pay() answers "user cancelled" (resultStatus 6001), so every order stays unpaid;
 * each answer is printed.
 * Only a test's own call to answerPaidOnce() makes the next pay() answer paid (9000).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AliPay {
    /** The signed order strings handed to pay(), in order. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    private static boolean paidOnce;

    public AliPay(Activity activity, Handler handler) {
    }

    /** For tests only: the next pay() answers paid. */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }

    /** Blocks as the real library does (the caller runs it off the main thread). */
    public String pay(String orderInfo) {
        orders.add(orderInfo);
        synchronized (AliPay.class) {
            if (paidOnce) {
                paidOnce = false;
                return "resultStatus={9000};memo={};result={" + orderInfo + "}";
            }
        }
        System.out.println("[stand-in Alipay] not paid: resultStatus={6001} (user cancelled)");
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
