/*
 * Runs off the main thread to look up the Alipay merchant index, then starts payment on the
 * fragment's handler. A 200 reply must parse before its body is saved with the current time; a
 * null reply, another status or a parse error leaves the index at 0. Either way companyIndex is
 * set before PayRunnable is posted, so PayRunnable sees it.
 */
package com.dornero.android.charge.alipay;

import android.content.SharedPreferences;

import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.net.HttpResponse;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 在后台取支付宝商户序号（{"result":{"company":n}}），缓存到 datePref 并记下时间，再去付款。
 * 取不到时用序号 0。
 */
final class CompanyInfoTask implements Runnable {
	final AlipayFragment fragment;
	final SharedPreferences datePref;
	final String orderId;
	final String subject;
	final float price;

	CompanyInfoTask(AlipayFragment fragment, SharedPreferences datePref, String orderId, String subject, float price) {
		this.fragment = fragment;
		this.datePref = datePref;
		this.orderId = orderId;
		this.subject = subject;
		this.price = price;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
		params.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));
		int company = 0;
		try {
			HttpResponse response = RequestHelper.request("GET", "payments/alipay_company", params, 1052929);
			if (response != null && response.statusCode == 200) {
				company = new JSONObject(response.body).getJSONObject("result").getInt("company");
				// Reached only after parsing succeeds, so an unparsable body is never cached.
				datePref.edit().putString("company", response.body).putLong("time", System.currentTimeMillis()).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		fragment.companyIndex = company;
		fragment.handler.post(new PayRunnable(fragment, orderId, subject, price));
	}
}
