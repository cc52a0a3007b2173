/*
 * Handles the reply to the order request. On success it dismisses the progress dialog, gives the
 * order id to the charge plugin, and starts Alipay payment with subject "充值". It then records a
 * type 2003 recharge event with both CalbeDexAPI and StatTracker. On failure it shows the error as
 * a toast and dismisses the dialog.
 */
package com.dornero.android.charge.alipay;

import android.app.ProgressDialog;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.stat.StatTracker;
import com.dornero.android.charge.upmp.Payment;

import java.util.HashMap;

/**
 * payments/create 的回调：订单建好后告知充值插件订单号，再交给支付宝付款；失败时提示错误。
 */
final class PaymentCallback implements RequestCallback {
	final AlipayFragment fragment;
	final ProgressDialog dialog;
	final float money;

	PaymentCallback(AlipayFragment fragment, ProgressDialog dialog, float money) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.money = money;
	}

	@Override
	public void onSuccess(Object result) {
		// Any exception from dismiss is ignored so that the order still goes on to payment.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		Payment payment = (Payment) result;
		fragment.chargePlugin.orderCreated(payment.id);
		fragment.performAlipay(payment.id, "充值", money);

		HashMap<String, Object> event = new HashMap<String, Object>();
		event.put("type", 2003);
		event.put("pay_type", fragment.payMethodId);
		event.put("pay_money", money);
		CalbeDexAPI.onRechargeEvent(event);
		// StatTracker takes string values, so the same fields are converted, e.g. money 6.0f
		// becomes "6.0".
		HashMap<String, String> stats = new HashMap<String, String>();
		stats.put("pay_type", String.valueOf(fragment.payMethodId));
		stats.put("pay_money", String.valueOf(money));
		StatTracker.onEvent("2003", stats);
	}

	@Override
	public void onFailure(ServerError error) {
		fragment.chargePlugin.makeToast(error.toString());
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
