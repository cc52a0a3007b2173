/*
 * Builds a full-screen no-network message in code, with an image, a title and a hint, in a
 * portrait or landscape arrangement. The arrangement is chosen by the flag passed to newInstance,
 * which onCreate reads from the arguments and onCreateView consults. Both arrangements are one
 * clickable LinearLayout with id CONTENT_VIEW_ID. A tap anywhere on it goes through onClick to the
 * listener set with setRetryListener, if one is set.
 */
package com.dornero.android.charge.frame.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.utils.DisplayUtils;
import com.dornero.android.charge.frame.ChargePlugin;

public final class NoNetworkFragment extends Fragment implements View.OnClickListener {

	/**
	 * Given to the root layout; onClick matches on it to recognise taps on the content area.
	 */
	private static final int CONTENT_VIEW_ID = 500;

	/**
	 * Taken in onAttach; turns the dp margins into pixels.
	 */
	private float density;

	private OnNetworkRetryListener retryListener;

	public interface OnNetworkRetryListener {
		public void onNetWork(View v);
	}

	private boolean isLandscape;

	public static NoNetworkFragment newInstance(boolean isLandscape) {
		NoNetworkFragment f = new NoNetworkFragment();

		Bundle args = new Bundle();
		args.putBoolean("isLandscape", isLandscape);
		f.setArguments(args);

		return f;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		density = DisplayUtils.getDensity(activity);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate; without arguments isLandscape stays false and
		// the portrait layout is built.
		Bundle args = getArguments();
		if (args != null) {
			isLandscape = args.getBoolean("isLandscape");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (isLandscape) {
			return buildLandscapeLayout();
		} else {
			return buildPortraitLayout();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

	/**
	 * 设置无网络视图的重试事件监听器
	 * 
	 * @param listener
	 */
	public final void setRetryListener(final OnNetworkRetryListener listener) {
		retryListener = listener;
	}

	/**
	 * Portrait arrangement: image 145 dp below the top, then title and hint each 20 dp lower, all
	 * centred horizontally, with texts and colours from the plugin's resources.
	 */
	private View buildPortraitLayout() {
		final FragmentActivity activity = getActivity();
		final ChargePlugin plugin = ChargePlugin.getInstance();

		final LinearLayout ll = new LinearLayout(activity);
		ll.setId(CONTENT_VIEW_ID);
		ll.setBackgroundColor(plugin.getColor("content_bg"));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// The listener is on the whole area, not on a button, so a tap anywhere on the message
		// reaches onClick.
		ll.setOnClickListener(this);

		ImageView view = new ImageView(activity);
		view.setBackgroundDrawable(plugin.getDrawable("dgc_no_network.png"));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llp.topMargin = (int) (density * 145);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(view, llp);

		TextView title = new TextView(activity);
		title.setText(plugin.getString("charge_no_network_title"));
		title.setTextSize(20);
		title.setTextColor(plugin.getColor("charge_no_network_title"));
		llp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llp.topMargin = (int) (density * 20);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(title, llp);

		TextView content = new TextView(activity);
		content.setText(plugin.getString("charge_no_network_content"));
		content.setTextSize(17);
		content.setTextColor(plugin.getColor("charge_no_network_content"));
		llp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llp.topMargin = (int) (density * 20);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(content, llp);
		return ll;
	}

	/**
	 * Differs from the portrait arrangement in its 40 dp top margin (60 px at density 1.5) and in
	 * using texts and grey colours fixed in code instead of plugin resources.
	 */
	private View buildLandscapeLayout() {
		final FragmentActivity activity = getActivity();
		final ChargePlugin plugin = ChargePlugin.getInstance();

		final LinearLayout ll = new LinearLayout(activity);
		ll.setId(CONTENT_VIEW_ID);
		ll.setOnClickListener(this);

		ll.setBackgroundColor(plugin.getColor("content_bg"));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		ImageView view = new ImageView(activity);
		view.setBackgroundDrawable(plugin.getDrawable("dgc_no_network.png"));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llp.topMargin = (int) (density * 40);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(view, llp);

		TextView title = new TextView(activity);
		title.setText("网络未连接");
		title.setTextSize(20);
		title.setTextColor(0xff999999);
		llp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llp.topMargin = (int) (density * 20);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(title, llp);

		TextView content = new TextView(activity);
		content.setText("建议检查网络后\n点击屏幕重新连接");
		content.setTextSize(17);
		content.setTextColor(0xff666666);
		llp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llp.topMargin = (int) (density * 20);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(content, llp);
		return ll;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case CONTENT_VIEW_ID:
			if (retryListener != null) {
				retryListener.onNetWork(v);
			}
			break;
		}
	}
}
