/*
 * Keeps a row of equal-width text tabs in step with a ViewPager. setViewPager builds one tab per
 * adapter page, registers the bar as the pager's page change listener and colours the initial tab.
 * A tab tap only moves the pager; recolouring and the listener call come from onPageSelected, so
 * swipes and taps take the same path. The selected index filters repeat notices for the page
 * already shown.
 */
package com.dornero.android.charge.frame.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornero.android.charge.frame.ChargePlugin;

/**
 * Portrait tab bar over the method pager: one tab per page, titled with the page title. A tap
 * shows that page; a page change selects its tab and tells the listener.
 */
final class ChargeTabBar extends LinearLayout implements ViewPager.OnPageChangeListener {

	interface OnTabSelectedListener {
		void onTabSelected(int position);
	}

	private ViewPager viewPager;
	private OnTabSelectedListener listener;
	/**
	 * -1 until setViewPager runs, so no page counts as selected yet.
	 */
	private int selected = -1;

	public ChargeTabBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds the tabs from the pager's adapter and shows page initialPos.
	 */
	void setViewPager(ViewPager pager, int initialPos) {
		viewPager = pager;
		// Clears tabs from an earlier call, so a rebuild does not leave extra tabs.
		removeAllViews();
		ChargePlugin plugin = ChargePlugin.getInstance();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			tab.setTextColor(plugin.getColor("unselected_charge_text"));
			final int pos = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(pos);
				}
			});
			// Width 0 with weight 1 splits the bar evenly, e.g. each of 4 tabs gets a quarter.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Replaces any page change listener set on the pager before.
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(initialPos);
		// Colours the initial tab directly; the tab listener is not called from here.
		select(initialPos);
	}

	void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	private void select(int position) {
		ChargePlugin plugin = ChargePlugin.getInstance();
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextColor(plugin.getColor(i == position ? "selected_charge_text" : "unselected_charge_text"));
		}
		selected = position;
	}

	@Override
	public void onPageSelected(int position) {
		// Skips the page already selected, so the listener fires once per change.
		if (position == selected) {
			return;
		}
		select(position);
		if (listener != null) {
			listener.onTabSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
