/*
 * Takes PAY_RESULT messages that PayRunnable sends with the string returned by AliPay.pay;
 * messages with another what or a null obj are dropped.
 */
package com.dornero.android.charge.alipay;

import android.os.Handler;
import android.os.Message;

import com.s1.lib.internal.SkynetCache;

/**
 * 收到支付宝客户端库的付款结果。只有 resultStatus={9000}（付款成功）记为充值成功；
 * 设置了只充值一次时随后关闭充值页。其它结果（未付款、取消）不改变状态。
 */
final class PayHandler extends Handler {
	static final int PAY_RESULT = 1;

	final AlipayFragment fragment;

	PayHandler(AlipayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != PAY_RESULT || msg.obj == null) {
			return;
		}
		String result = (String) msg.obj;
		// A plain substring test, so the status is matched anywhere in the result text.
		if (result.contains("resultStatus={9000}")) {
			fragment.chargePlugin.setCharegeSuccess(true);
			if (fragment.chargePlugin.getCharegeOnce()) {
				fragment.chargePlugin.onChargePageFinished();
				if (SkynetCache.get().getCurrentActivity() != null) {
					SkynetCache.get().getCurrentActivity().finish();
				}
			}
		}
	}
}
