/*
 * Provides the UnionPay charge page as a charge plugin. getChargeFragment builds a
 * UnionpayFragment from the bundle it is given, goBack always returns false and isSupportShow
 * always returns true.
 */
package com.dornero.android.charge.upmp;

import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.ChargeInterface;

public class UpmpPlugin extends Plugin implements ChargeInterface {

	/**
	 * Initialization needs no setup here.
	 */
	@Override
	protected void onInitialize(Context appContext) {
		
	}

	@Override
	public boolean goBack() {
		return false;
	}

	@Override
	public FragmentCallback getChargeFragment(Bundle bundle) {
		return UnionpayFragment.newInstance(bundle);
	}

	@Override
	public boolean isSupportShow() {
		return true;
	}
}
