package com.dornero.android.charge.frame.ui;

import android.view.View;

/**
 * A row of the portrait "more" list: shows that method's page and hides the list.
 */
final class MethodItemClickListener implements View.OnClickListener {
	final CommonChargeUi.MethodListAdapter adapter;
	final int position;

	MethodItemClickListener(CommonChargeUi.MethodListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CommonChargeUi ui = adapter.getUi();
		ui.viewPager.setCurrentItem(position);
		ui.moreOverlay.setVisibility(View.GONE);
	}
}
