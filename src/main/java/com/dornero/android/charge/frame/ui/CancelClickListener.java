package com.dornero.android.charge.frame.ui;

import android.view.View;

/**
 * Cancel and title bar buttons of the leave prompt: stay on the charge page.
 */
final class CancelClickListener implements View.OnClickListener {
	final ChargePromptDialog dialog;

	CancelClickListener(ChargePromptDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
