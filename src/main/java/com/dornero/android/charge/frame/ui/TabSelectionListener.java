package com.dornero.android.charge.frame.ui;

/**
 * Portrait tab bar: a newly selected tab becomes the current method.
 */
final class TabSelectionListener implements ChargeTabBar.OnTabSelectedListener {
	final CommonChargeUi ui;

	TabSelectionListener(CommonChargeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onTabSelected(int position) {
		ui.doPageChangeAction(position);
	}
}
