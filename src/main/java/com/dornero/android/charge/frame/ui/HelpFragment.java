package com.dornero.android.charge.frame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornero.android.charge.frame.ChargePlugin;

/**
 * The charge help page: the help HTML the charge plugin keeps (downloaded or bundled), over the
 * page content.
 */
public final class HelpFragment extends Fragment {

	public static HelpFragment newInstance(Bundle args) {
		HelpFragment f = new HelpFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ChargePlugin plugin = ChargePlugin.getInstance();
		ScrollView scroll = new ScrollView(getActivity());
		scroll.setBackgroundColor(plugin.getColor("content_bg"));
		TextView text = new TextView(getActivity());
		int padding = (int) (20 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(Html.fromHtml(plugin.getHelpContent()));
		text.setMovementMethod(LinkMovementMethod.getInstance());
		scroll.addView(text);
		// The page lies over the method pages; touches must not reach them.
		scroll.setClickable(true);
		return scroll;
	}
}
