package com.dornero.android.charge.frame.ui;

import com.dornero.android.charge.frame.bean.ServerMethods;

/**
 * The charge page's root view as SkynetChargeActivity drives it (implemented by CommonChargeUi).
 */
public interface ChargeUiView {
	void setChargeUiListener(ChargeCallbacks.ChargeViewListener listener);

	void setLastMethodId(int methodId);

	void setOnChargeMethodChangedListener(LandTabFragment.OnMethodSelectedListener listener);

	void showRequestDialog();

	void hideRequestDialog();

	void fillNoNetworkFragment();

	void showCloseNoticeDialog();

	void initContentLayout(ServerMethods methods);
}
