/*
 * Builds, in code and with no layout resource, the placeholder a payment page shows when its
 * method is unavailable. onCreateView returns a frame that holds one centered message.
 */
package com.dornero.android.charge.frame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 支付方式不可用时显示的提示视图
 * 
 */
public final class NotSupportedFragment extends Fragment {
	/**
	 * Takes no arguments, so no Bundle is attached to the fragment.
	 */
	public static Fragment newInstance() {
		NotSupportedFragment f = new NotSupportedFragment();
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return buildNotSupportedLayout();
	}

	/**
	 * Requires the host to be SkynetChargeActivity, since the message is read from its plugin; the
	 * text is centered in a full-size frame.
	 */
	private View buildNotSupportedLayout() {
		// The cast throws ClassCastException under any other host activity. The activity is also
		// the Context for both views built below.
		final SkynetChargeActivity activity = (SkynetChargeActivity) getActivity();

		final FrameLayout fl = new FrameLayout(activity);
		fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		final TextView textView = new TextView(activity);
		// The message is looked up under charge_not_supported in the plugin's string table, not in
		// the app's resources.
		textView.setText(activity.plugin.getString("charge_not_supported"));
		textView.setTextSize(16);
		// ARGB value: fully opaque dark gray.
		textView.setTextColor(0xff333333);
		final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// WRAP_CONTENT size plus CENTER gravity keeps the text in the middle of the full-size
		// frame.
		flp.gravity = Gravity.CENTER;
		fl.addView(textView, flp);
		return fl;
	}
}
