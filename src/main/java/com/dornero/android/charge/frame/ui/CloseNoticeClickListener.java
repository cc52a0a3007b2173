/*
 * Each tap dismisses only the dialog passed in; the charge page itself stays open.
 */
package com.dornero.android.charge.frame.ui;

import android.app.Dialog;
import android.view.View;

import com.s1.lib.statebutton.PressableImageButton;

/**
 * Close button of the "charging closed" dialog: dismisses the dialog.
 */
final class CloseNoticeClickListener implements View.OnClickListener {
	final CommonChargeUi ui;
	final Dialog dialog;
	final PressableImageButton closeButton;

	CloseNoticeClickListener(CommonChargeUi ui, Dialog dialog, PressableImageButton closeButton) {
		this.ui = ui;
		this.dialog = dialog;
		this.closeButton = closeButton;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
