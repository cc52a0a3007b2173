package com.dornero.android.charge.frame.ui;

import com.s1.lib.plugin.interfaces.ChargeInterface;
import com.dornero.android.charge.frame.ChargeMethod;

/**
 * Landscape tab list: passes the selected method on to the page's method listener.
 */
final class LandMethodSelectionListener implements LandTabFragment.OnMethodSelectedListener {
	final CommonChargeUi ui;

	LandMethodSelectionListener(CommonChargeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onMethodSelected(ChargeInterface intf, ChargeMethod method) {
		if (ui.chargeMethodChangedListener != null) {
			ui.chargeMethodChangedListener.onMethodSelected(intf, method);
		}
	}
}
