package com.dornero.android.charge.frame.ui;

import android.view.View;

/**
 * Portrait "more" button: shows the list of all methods.
 */
final class MoreButtonClickListener implements View.OnClickListener {
	final CommonChargeUi ui;

	MoreButtonClickListener(CommonChargeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.showPortMoreLayout();
	}
}
