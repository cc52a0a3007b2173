/*
 * Forwards each tap on the title bar help button to CommonChargeUi.onHelp.
 */
package com.dornero.android.charge.frame.ui;

import android.view.View;

/**
 * Title bar help button.
 */
final class HelpClickListener implements View.OnClickListener {
	final CommonChargeUi ui;

	HelpClickListener(CommonChargeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.onHelp();
	}
}
