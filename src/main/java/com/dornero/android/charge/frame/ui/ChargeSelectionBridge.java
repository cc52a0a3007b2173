/*
 * Copies each method choice reported by LandTabFragment into the activity's chargeInterface and
 * currentMethod fields, so the activity holds the latest tab selection.
 */
package com.dornero.android.charge.frame.ui;

import com.s1.lib.plugin.interfaces.ChargeInterface;
import com.dornero.android.charge.frame.ChargeMethod;

final class ChargeSelectionBridge implements LandTabFragment.OnMethodSelectedListener {

	final SkynetChargeActivity activity;

	ChargeSelectionBridge(final SkynetChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMethodSelected(ChargeInterface plugin, ChargeMethod method) {
		activity.chargeInterface = plugin;
		activity.currentMethod = method;
	}
}
