package com.dornero.android.charge.frame.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.View;

import com.s1.lib.plugin.Plugin;

/**
 * Makes the charge page's root view and declares the listener it reports view clicks to. Registered
 * as plugin "chargeUi", which the charge plugin looks up.
 */
public final class ChargeCallbacks extends Plugin {

	/**
	 * Receives clicks on the page's own views, e.g. the notice text (id 120).
	 */
	public interface ChargeViewListener {
		void onReset();

		void onViewClick(View clickView);
	}

	public ChargeCallbacks() {
	}

	/**
	 * The page is built in code, so nothing is read from the assets yet.
	 */
	public static ChargeCallbacks from(AssetManager assets) {
		return new ChargeCallbacks();
	}

	/**
	 * The activity must be a FragmentActivity (SkynetChargeActivity); the view is its content.
	 */
	public ChargeUiView createView(Activity activity) {
		return new CommonChargeUi(activity);
	}
}
