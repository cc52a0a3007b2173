/*
 * Forwards each tap to CommonChargeUi.onBack, which decides what back does.
 */
package com.dornero.android.charge.frame.ui;

import android.view.View;

/**
 * Title bar back button.
 */
final class BackClickListener implements View.OnClickListener {
	final CommonChargeUi ui;

	BackClickListener(CommonChargeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.onBack();
	}
}
