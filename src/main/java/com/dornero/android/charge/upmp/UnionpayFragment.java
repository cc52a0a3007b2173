/*
 * Payment page for UnionPay. createOrder asks the server for an order through PaymentCreator, and
 * start launches the UnionPay PayActivity with the server's trade number.
 */
package com.dornero.android.charge.upmp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.android.charge.frame.ui.MethodPageFragment;
import com.dornero.android.charge.frame.ui.SkynetChargeActivity;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

/**
 * 银联支付页面：建好订单后交给银联支付控件付款。
 */
public class UnionpayFragment extends MethodPageFragment {

	public static UnionpayFragment newInstance(Bundle args) {
		UnionpayFragment f = new UnionpayFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	protected void createOrder(float amount, HashMap<String, Object> params, ProgressDialog dialog) {
		// The amount goes both to the request and to the callback, together with the progress
		// dialog.
		PaymentCreator.createOrder(payType, 1, amount, params, new OrderCreateCallback(this, dialog, amount));
	}

	/**
	 * 启动银联支付控件；结果（pay_result）由 SkynetChargeActivity 以请求码 10 收到。
	 *
	 * @param tn 服务器下单返回的交易流水号（Payment.extra）
	 */
	void start(String orderId, String tn, String subject, float amount) {
		Intent intent = new Intent(getActivity(), PayActivity.class);
		intent.putExtra("paydata", tn);
		// The launch is made from the activity rather than from the fragment, so the result
		// reaches the activity's onActivityResult and not this fragment's.
		getActivity().startActivityForResult(intent, SkynetChargeActivity.UPMP_STARTE_UPPAY);
	}
}
