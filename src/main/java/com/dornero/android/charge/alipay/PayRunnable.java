/*
 * Builds the order string from the fragment, signs it, appends the URL-encoded signature and the
 * sign type, and hands it to AliPay on RequestHelper's executor. The result comes back to
 * fragment.handler as a PAY_RESULT message for PayHandler. CompanyInfoTask posts this runnable
 * after setting companyIndex.
 */
package com.dornero.android.charge.alipay;

import android.os.Message;

import com.alipay.android.app.sdk.AliPay;
import com.s1.lib.internal.RequestHelper;

import java.net.URLEncoder;

/**
 * 签名订单内容并交给支付宝客户端库付款。库的 pay 会阻塞，所以在后台线程调用，结果经 handler 回到主线程。
 */
final class PayRunnable implements Runnable {
	final AlipayFragment fragment;
	final String orderId;
	final String subject;
	final float price;

	PayRunnable(AlipayFragment fragment, String orderId, String subject, float price) {
		this.fragment = fragment;
		this.orderId = orderId;
		this.subject = subject;
		this.price = price;
	}

	@Override
	public void run() {
		String info = fragment.getOrderInfo(orderId, subject, subject, price);
		String signType = fragment.getSignType();
		String sign = fragment.sign(signType, info);
		// Signing returned null, so no payment starts and the user sees the unsupported-method
		// toast.
		if (sign == null) {
			fragment.chargePlugin.makeToast(fragment.chargePlugin.getString("pay_method_not_support"));
			return;
		}
		final String orderInfo;
		try {
			// Java always supports UTF-8, so the catch below is not expected to run.
			orderInfo = info + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&" + signType;
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		final AliPay alipay = new AliPay(fragment.getActivity(), fragment.handler);
		RequestHelper.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String result = alipay.pay(orderInfo);
				Message.obtain(fragment.handler, PayHandler.PAY_RESULT, result).sendToTarget();
			}
		});
	}
}
