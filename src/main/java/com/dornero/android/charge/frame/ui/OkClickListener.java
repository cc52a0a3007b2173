package com.dornero.android.charge.frame.ui;

import android.app.Activity;
import android.view.View;

/**
 * Ok button of the leave prompt: closes the prompt and leaves the charge page.
 */
final class OkClickListener implements View.OnClickListener {
	final ChargePromptDialog dialog;

	OkClickListener(ChargePromptDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.context instanceof Activity) {
			((Activity) dialog.context).finish();
		}
	}
}
