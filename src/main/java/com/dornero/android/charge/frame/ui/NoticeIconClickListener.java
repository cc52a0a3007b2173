/*
 * Hides the notice bar when its close icon is clicked.
 */
package com.dornero.android.charge.frame.ui;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Close icon of the notice bar: hides the bar.
 */
final class NoticeIconClickListener implements View.OnClickListener {
	final CommonChargeUi ui;
	final RelativeLayout tipLayout;

	NoticeIconClickListener(CommonChargeUi ui, RelativeLayout tipLayout) {
		this.ui = ui;
		this.tipLayout = tipLayout;
	}

	@Override
	public void onClick(View v) {
		// GONE rather than INVISIBLE, so the bar gives up its space and the views below it move
		// up.
		tipLayout.setVisibility(View.GONE);
	}
}
