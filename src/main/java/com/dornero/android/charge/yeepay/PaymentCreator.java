/*
 * Builds and sends the POST request that creates a recharge order. createOrder is static and needs
 * no instance, and the singleton from getInstance holds no state.
 */
package com.dornero.android.charge.yeepay;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SkynetCache;

import java.util.HashMap;

public final class PaymentCreator {

    public static final int DEFAULT_QUANTITY = 2;

    public static final int TYPE_RECHARGE = 8;

    private static PaymentCreator instance;

    public static PaymentCreator getInstance() {
        if (instance == null) {
            instance = new PaymentCreator();
        }
        return instance;
    }

    private PaymentCreator() {

    }

    /**
     * The price equals the amount. For example, an amount of 30.0 sends "30.0" as both recharge
     * and price, with type "8" and quantity as the Integer 1.
     */
    public static void createOrder(int paymethod, int numm, float amount, HashMap<String, Object> params,
    		RequestCallback asyncCallback) {
        float price = amount;
        HashMap<String, Object> request_params = new HashMap<String, Object>();
        request_params.put("type", String.valueOf(TYPE_RECHARGE));
        request_params.put("recharge", String.valueOf(amount));
        request_params.put("quantity", 1);
        request_params.put("channel_id", SkynetCache.get().getChannelId());
        request_params.put("paymethod", String.valueOf(paymethod));
        request_params.put("price", String.valueOf(price));
        request_params.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
        request_params.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));

        // Caller entries go in last. A key also set above, such as paymethod, takes the caller's
        // value.
        if (params != null) {
            request_params.putAll(params);
        }

        // The server's reply, or a ServerError, goes to asyncCallback.
        RequestHelper.request("POST", "payments/create", request_params,
                1052929, Payment.class, asyncCallback);
    }

}
