/*
 * Alipay payment method for the charge frame: it needs no setup, can always be shown, goBack
 * always returns false, and its page is AlipayFragment.newInstance with the given bundle.
 */
package com.dornero.android.charge.alipay;

import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.ChargeInterface;

/**
 * 支付宝支付方式插件，页面为 AlipayFragment。
 */
public class AlipayPlugin extends Plugin implements ChargeInterface {

	@Override
	protected void onInitialize(Context appContext) {
	}

	@Override
	public boolean goBack() {
		return false;
	}

	@Override
	public FragmentCallback getChargeFragment(Bundle bundle) {
		return AlipayFragment.newInstance(bundle);
	}

	@Override
	public boolean isSupportShow() {
		return true;
	}
}
