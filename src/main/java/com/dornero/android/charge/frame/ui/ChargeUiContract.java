package com.dornero.android.charge.frame.ui;

/**
 * What the charge page's title bar asks of its host.
 */
public final class ChargeUiContract {

	public interface ChargeUiHost {
		void onBack();

		void onHelp();
	}

	private ChargeUiContract() {
	}
}
