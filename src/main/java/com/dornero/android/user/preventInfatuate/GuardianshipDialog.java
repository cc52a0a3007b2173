/*
 * Builds a full-screen translucent dialog that carries one message. A transparent root fills the
 * screen and holds a centred background panel, with a header bar showing the title at the top.
 * Below the header sit the message text and a confirm button whose click goes to
 * ConfirmClickListener. The whole view tree is built in the constructor, so the caller only has to
 * call show.
 */
package com.dornero.android.user.preventInfatuate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.statebutton.HeadBarView;
import com.s1.lib.util.DeviceUtils;
import com.s1.lib.utils.DisplayUtils;
import com.s1.lib.utils.DisplayHelper;
import com.dornero.android.user.impl.UserPlugin;

/**
 * 防沉迷弹出框
 */
public final class GuardianshipDialog extends Dialog {

	private final String tag = "GuardianshipDialog";

	/**
	 * Fixed view id given to the header, so that the message area can be placed below it by id.
	 */
	private final int titleId = 0x1111;

	// 资源管理器
	private ResourceManager resourceManager;
	// 显示工具类
	private DisplayHelper dpUtil;
	// 上下文
	private Context context;

	private float density;
	private UserPlugin userPlugin;
	private boolean isSmallScreen;

	private String message;

	public GuardianshipDialog(Context context, String msg) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;

		this.density = DisplayUtils.getDensity(this.context);
		this.userPlugin = UserPlugin.getInstance();
		this.resourceManager = userPlugin.getResourceManager();
		this.isSmallScreen = checkSmallScreen(this.context);
		this.dpUtil = new DisplayHelper(this.context);
		this.message = msg;

		// buildLayout reads density, resourceManager, isSmallScreen, dpUtil and message, so every
		// one of these fields must be set before this call.
		buildLayout();
	}

	private static boolean checkSmallScreen(Context context) {
		return DeviceUtils.isSmallScreen(context);
	}

	private void buildLayout() {
		// 弹出框父布局
		RelativeLayout parent = new RelativeLayout(context);
		parent.setBackgroundColor(Color.TRANSPARENT);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(parent, lp);

		// 弹出框主界面
		Drawable bg = resourceManager.getDrawable("dgc_window_bg.9.png");
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundDrawable(bg);

		int width = 0;
		int height = 0;
		// Panel size is given in dp and scaled by density. At density 2.0 a small screen gets 1080
		// by 800 pixels and any other screen gets 820 by 900.
		if (isSmallScreen) {
			Integer[] layoutSize = new Integer[] { (int) (540 * density),
					(int) (400 * density) };
			width = layoutSize[0];
			height = layoutSize[1];
		} else {
			Integer[] layoutSize = new Integer[] { (int) (410 * density),
					(int) (450 * density) };
			width = layoutSize[0];
			height = layoutSize[1];
		}

		LayoutParams params = new LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(layout, params);

		// header
		addTitle(layout);

		// body
		addMessageAndButton(layout);
	}

	private void addTitle(RelativeLayout parent) {
		// 顶部
		HeadBarView topLayout = new HeadBarView(getContext(), resourceManager);
		topLayout.setId(titleId);

		topLayout.setTitle(userPlugin.getString("string_prevent_infatuate"));
		topLayout.setLeftButtonVisibility(View.GONE);
		topLayout.setRightButtonVisibility(View.GONE);

		// top
		parent.addView(topLayout);
	}

	private void addMessageAndButton(RelativeLayout parent) {
		// The same 30 dp value pads the message area, spaces the text above and below, and lifts
		// the button off the bottom edge.
		int padding = dpUtil.dipToPx(30);

		// 信息
		RelativeLayout msgLayout = new RelativeLayout(context);

		msgLayout.setPadding(0, padding, 0,
				dpUtil.dipToPx(30));
		LayoutParams msgp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		msgp.addRule(RelativeLayout.BELOW, titleId);
		// The negative top margin pulls the message area 4 dp up under the header's bottom edge.
		msgp.topMargin = -dpUtil.dipToPx(4);
		msgp.leftMargin = dpUtil.dipToPx(20);
		msgp.rightMargin = dpUtil.dipToPx(20);
		parent.addView(msgLayout, msgp);

		TextView tx = new TextView(getContext());
		tx.setText(message);
		LayoutParams txp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		txp.topMargin = padding;
		txp.bottomMargin = padding;
		msgLayout.addView(tx, txp);

		// 确认按钮
		Button btn = new Button(getContext());
		btn.setText(userPlugin.getString("chat_btn_sure"));
		btn.setBackgroundDrawable(DisplayHelper.createStateDrawable(
				resourceManager.getDrawable("dgc_confirm_btn_normal.9.png"),
				resourceManager.getDrawable("dgc_confirm_btn_press.9.png")));
		LayoutParams btnParams = new LayoutParams(
				dpUtil.dipToPx(280),
				dpUtil.dipToPx(52));
		btnParams.bottomMargin = padding;
		// The button is pinned to the bottom of the message area, which fills the panel below the
		// header, so the button stays at the panel's bottom whatever the text length.
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		msgLayout.addView(btn, btnParams);
		btn.setOnClickListener(new ConfirmClickListener(this));
	}

	private static void doNothing() {

	}

	@Override
	public void show() {
		try {
			// Any exception thrown while showing is dropped, so a failed show leaves the dialog
			// hidden and never reaches the caller.
			super.show();
		} catch (Exception e) {
			// no-opt
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
