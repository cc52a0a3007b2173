/*
 * Provides the Yeepay card charge page as a charge plugin. getChargeFragment builds a
 * YeepayFragment from the given bundle, goBack always returns false and isSupportShow always
 * returns true.
 */
package com.dornero.android.charge.yeepay;

import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.ChargeInterface;

public class YeepayChargePlugin extends Plugin implements ChargeInterface {

	/**
	 * Initialization needs no setup here.
	 */
	@Override
	protected void onInitialize(Context appContext) {
		
	}

	@Override
	public FragmentCallback getChargeFragment(Bundle bundle) {
		return YeepayFragment.newInstance(bundle);
	}

	@Override
	public boolean goBack() {
		return false;
	}

	@Override
	public boolean isSupportShow() {
		return true;
	}
}
