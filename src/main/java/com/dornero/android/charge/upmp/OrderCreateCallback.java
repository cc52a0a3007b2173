/*
 * Handles the server's reply to a UnionPay order request. On success it closes the progress dialog
 * and tells the charge plugin the new order id. It then starts the fragment's payment flow with
 * that id and the order's extra data, and reports a recharge event of type 2003 to two trackers.
 * On failure it shows the error as a toast and closes the dialog.
 */
package com.dornero.android.charge.upmp;

import android.app.ProgressDialog;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.stat.StatTracker;

import java.util.HashMap;

final class OrderCreateCallback implements RequestCallback {
	final UnionpayFragment fragment;
	final ProgressDialog dialog;
	final float amount;

	OrderCreateCallback(UnionpayFragment fragment, ProgressDialog dialog,
			float amount) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.amount = amount;
	}

	@Override
	public final void onSuccess(Object result) {
		// Any exception from dismiss is ignored, so the rest of the handler still runs.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}

		// The cast assumes the request asked for Payment.class, as PaymentCreator does; any other
		// result type throws ClassCastException here.
		Payment payment = (Payment) result;

		ChargeFrameInterface chargeCallback = ((ChargeFrameInterface) PluginManager
				.getDefault(null).findPlugin("charge"));
		chargeCallback.orderCreated(payment.id);
		
		// The amount given to the constructor is passed on, not the price in the server reply.
		fragment.start(payment.id, payment.extra, "充值", amount);
		
        if (SkynetConfig.DEBUG_VERSION) {
            Log.i("UpmpCharge", "onRechargeEvent, type=2003");
        }
        HashMap<String,Object> mapForCalbeDex = new HashMap<String, Object>();
        mapForCalbeDex.put("type", 2003);
        mapForCalbeDex.put("pay_type", fragment.payType);
        mapForCalbeDex.put("pay_money", amount);
        CalbeDexAPI.onRechargeEvent(mapForCalbeDex);
        
        // This is the same data as the map above, with every value turned into a String for
        // StatTracker.
        HashMap<String,String>mapForStat= new HashMap<String, String>();
        mapForStat.put("pay_type", String.valueOf(fragment.payType));
        mapForStat.put("pay_money", String.valueOf(amount));
        StatTracker.onEvent("2003", mapForStat);
	}

	@Override
	public final void onFailure(ServerError result) {
		fragment.chargeFrame.makeToast(result.toString());
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
