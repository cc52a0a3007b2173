package com.dornero.android.charge.frame.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Notice text: reported to the page's listener, which opens the notice link.
 */
final class NoticeTextClickListener implements View.OnClickListener {
	final CommonChargeUi ui;
	final TextView textView;

	NoticeTextClickListener(CommonChargeUi ui, TextView textView) {
		this.ui = ui;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		if (ui.uiListener != null) {
			ui.uiListener.onViewClick(textView);
		}
	}
}
