/*
 * Shows a modal prompt over a dimmed full screen: a centred 448 by 290 dp panel with a title bar,
 * a message, and cancel and OK buttons, with all text taken from the plugin's strings. The
 * constructor builds the backdrop and the panel, then populateLayout adds the title bar, then the
 * content area below it, then fills that area. The fill step relies on the content area that the
 * step before stored in a field. The title bar's left button and cancel both run
 * CancelClickListener, OK runs OkClickListener, and each is given this dialog.
 */
package com.dornero.android.charge.frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.utils.DisplayHelper;
import com.s1.lib.statebutton.HeadBarView;
import com.dornero.android.charge.frame.ChargePlugin;

public final class ChargePromptDialog extends Dialog
{

	Context context;
	private ChargePlugin plugin;
	private DisplayHelper dpHelper;
	private String tag = "ChargePromptDialog";

	private HeadBarView titleBar;
	/**
	 * These are view ids for the RelativeLayout BELOW rule: the content area is placed under the
	 * view whose id is titleId, so the title bar must carry that id.
	 */
	private int titleId = 1;
	private int contentId = 2;
	private RelativeLayout contentLayout;

	public ChargePromptDialog(Context context)
	{
		// The translucent full-screen theme lets the root's half-transparent black background act
		// as a dim over the whole screen.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		setCancelable(true);
		plugin = ChargePlugin.getInstance();
		dpHelper = new DisplayHelper(context);

		RelativeLayout rootView = new RelativeLayout(context);
		rootView.setBackgroundColor(Color.parseColor("#80000000"));
		this.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setBackgroundDrawable(plugin.getDrawable("dgc_window_bg.9.png"));

		int w = DisplayHelper.dpToPx(448);
		int h = DisplayHelper.dpToPx(290);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.addView(mainLayout, params);

		// The panel, not the backdrop, is what gets filled; inside populateLayout the parameter
		// named rootView is this panel.
		populateLayout(mainLayout);
	}

	private void populateLayout(RelativeLayout rootView)
	{
		addTitleBar(rootView);
		addContentLayout(rootView);
		populateContent();
	}

	private void addTitleBar(RelativeLayout rootView)
	{
		titleBar = new HeadBarView(context, plugin);
		titleBar.setId(titleId);
		titleBar.setTitle(plugin.getString("charge_prompt_title"));
		titleBar.setIconVisibility(View.GONE);
		titleBar.setLeftButtonListener(new CancelClickListener(this));
		rootView.addView(titleBar);
	}

	private void addContentLayout(RelativeLayout rootView)
	{
		RelativeLayout contentLayout = new RelativeLayout(context);
		contentLayout.setId(contentId);
		contentLayout.setPadding(DisplayHelper.dpToPx(20), DisplayHelper.dpToPx(50), DisplayHelper.dpToPx(20), DisplayHelper.dpToPx(40));
		this.contentLayout = contentLayout;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, titleId);
		// The negative 4 dp top margin pulls the content area up so it overlaps the bottom of the
		// title bar, and the 50 dp top padding keeps the text clear of it.
		params.topMargin = -DisplayHelper.dpToPx(4);
		rootView.addView(contentLayout, params);
	}

	private void populateContent()
	{
		// clear old view;
		if (contentLayout != null)
		{
			// Clearing first means a repeat call rebuilds the message and buttons instead of
			// adding a second set.
			contentLayout.removeAllViews();
		}
		int buttonPadding = DisplayHelper.dpToPx(10);
		// Id 1 only needs to be unique among the content area's children, because BELOW rules
		// resolve against siblings, so it does not clash with titleId in the panel.
		int textId = 1;

		TextView tv = new TextView(getContext());
		tv.setId(textId);
		tv.setText(plugin.getString("charge_prompt_content"));
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.addView(tv, params);

		Button btn_cancel = new Button(context);
		btn_cancel.setBackgroundDrawable(DisplayHelper.createStateDrawable(plugin.getDrawable("dgc_button_normal.9.png"),
				plugin.getDrawable("dgc_button_press.9.png")));
		btn_cancel.setTextColor(Color.parseColor("#333333"));
		btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btn_cancel.setPadding(0, buttonPadding, 0, buttonPadding);
		btn_cancel.setText(plugin.getString("cancel"));
		btn_cancel.setOnClickListener(new CancelClickListener(this));
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(DisplayHelper.dpToPx(188), ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = DisplayHelper.dpToPx(50);
		cancelParams.addRule(RelativeLayout.BELOW, textId);
		contentLayout.addView(btn_cancel, cancelParams);

		Button btn_ok = new Button(context);
		btn_ok.setBackgroundDrawable(DisplayHelper.createStateDrawable(plugin.getDrawable("dgc_btn_green_normal.9.png"),
				plugin.getDrawable("dgc_btn_green_pressed.9.png")));
		btn_ok.setTextColor(Color.WHITE);
		btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btn_ok.setPadding(0, buttonPadding, 0, buttonPadding);
		btn_ok.setText(plugin.getString("ok"));
		btn_ok.setOnClickListener(new OkClickListener(this));

		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(DisplayHelper.dpToPx(188), ViewGroup.LayoutParams.WRAP_CONTENT);
		okParams.topMargin = DisplayHelper.dpToPx(50);
		okParams.addRule(RelativeLayout.BELOW, textId);
		// Cancel keeps the left edge and OK takes the right, both 50 dp under the message; 448 dp
		// less 20 dp padding on each side leaves 408 dp, so the two 188 dp buttons have a 32 dp
		// gap, before any padding the panel background adds.
		okParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentLayout.addView(btn_ok, okParams);
	}
}
