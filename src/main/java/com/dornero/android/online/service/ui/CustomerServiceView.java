/*
 * Builds the account and customer service screen as a RelativeLayout with a title bar and close
 * button on top, an account bar just below it, two centred rows of icon menu items in the middle,
 * and a contact strip at the bottom with a phone number and an optional forum link. The
 * constructor fixes spacing values from the current orientation, then the add methods place
 * children using RelativeLayout rules keyed on fixed view ids. Each menu cell and link passes this
 * view to its own click listener. The help dialog is created on demand and filled either from a
 * local copy or from a request whose callback is handed this view.
 */
package com.dornero.android.online.service.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.statebutton.HeadBarView;
import com.s1.lib.utils.DeviceHelper;
import com.s1.lib.utils.DisplayHelper;
import com.s1.lib.util.FileUtil;
import com.dornero.android.online.service.impl.OnlineServicePlugin;
import com.dornero.android.user.ui.AccountInfoView;

import java.io.File;
import java.util.HashMap;

public final class CustomerServiceView extends RelativeLayout {

	/**
	 * Fixed ids let sibling views anchor to each other through BELOW and ABOVE rules, so each must
	 * stay distinct from every other id among the children of the same layout.
	 */
	private static final int titleBarId = 235777;

	private static final int middleLayoutId = 235778;

	/** 账号条目数量与信息 **/
	private static final int accountBarId = 3772449;

	/**
	 * Built in addMainMenu; the middle menu area is placed below it by referring to accountBarId.
	 */
	private RelativeLayout accountBar;

	private static final int bottomBarId = 235779;

	private int screenWidth;

	/**
	 * These spacing values are set only in the constructor, from the orientation at that moment,
	 * so a rotation changes them only when a new view is built; they are passed through fitToImage
	 * before use.
	 */
	private int rowTopMargin;

	private int itemLeftMargin;

	private int iconGap;
	
	private int labelTopMargin;

	private int iconSize;

	static long lastCheckTime = 0;

	/**
	 * Created lazily by showHelpDialog and reused on later calls; showLocalContent writes into it,
	 * so it must already exist when that runs.
	 */
	HelpDialog helpDialog;

	public CustomerServiceView(Context context) {
		super(context);
		setBackgroundDrawable(OnlineServicePlugin.getInstance().getDrawable(
				"dgc_window_bg.9.png"));
		screenWidth = DisplayHelper.getScreenSize(getContext()).width;

		// Landscape uses closer rows (20 against 60) and wider gaps between menu items (85 against
		// 40).
		rowTopMargin = DeviceHelper.isLandscape(context) ? 20 : 60;
		itemLeftMargin = DeviceHelper.isLandscape(context) ? 85 : 40;
		iconGap = DeviceHelper.isLandscape(context) ? 15 : 40;
		labelTopMargin = DeviceHelper.isLandscape(context) ? 10 : 10;
		// Must be set before addMainMenu runs, because addMenuItem reads iconSize and the margin
		// fields while it builds each cell.
		iconSize = OnlineServicePlugin.getInstance().fitToImage(72);

		// Children go in as title bar, then account bar and menu, then contact strip; the menu's
		// ABOVE rule names bottomBarId, which RelativeLayout resolves when it lays out, after all
		// three are present.
		addTitleBar(this);

		// also adds the account bar above the menu rows
		addMainMenu(this);

		addContactBar(this);
	}

	private void addTitleBar(RelativeLayout parent) {		
		HeadBarView titleBar = new HeadBarView(getContext(), OnlineServicePlugin.getInstance());
		titleBar.setId(titleBarId);
		titleBar.setTitle(OnlineServicePlugin.getInstance().getString(
				"dgc_usersetting_label"));
		Drawable normalDrawable = OnlineServicePlugin.getInstance().getDrawable(
				"dgc_close_normal.png");
		Drawable pressDrawable = OnlineServicePlugin.getInstance().getDrawable(
				"dgc_close_press.png");
		// A StateListDrawable picks the first entry whose state set matches, so the pressed and
		// focused entries come before the plain enabled one, and EMPTY_STATE_SET, which matches
		// any state, comes last as the fallback.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(View.PRESSED_ENABLED_STATE_SET, pressDrawable);
		sld.addState(View.ENABLED_FOCUSED_STATE_SET, pressDrawable);
		sld.addState(View.ENABLED_STATE_SET, normalDrawable);
		sld.addState(View.FOCUSED_STATE_SET, pressDrawable);
		sld.addState(View.EMPTY_STATE_SET, normalDrawable);
		titleBar.setRightButtonDrawable(sld);
		// The listener casts this view's context to Activity and finishes it.
		titleBar.setRightButtonListener(new CloseClickListener(this));
		// Converts 50dp to pixels, rounding to the nearest whole pixel: at density 1.5, 50 * 1.5 +
		// 0.5 = 75.5, which the cast truncates to 75.
		int height = (int) ((50 * getResources().getDisplayMetrics().density) + 0.5f);
		// Only the right-hand close button is shown; GONE removes the left button from layout
		// entirely.
		titleBar.setLeftButtonVisibility(View.GONE);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		parent.addView(titleBar, layoutParams);
	}

	private void addMainMenu(RelativeLayout parent) {

		// The account bar is 52 units tall with 3-unit side margins, each passed through
		// fitToImage.
		accountBar = new AccountInfoView(getContext());
		accountBar.setId(accountBarId);
		accountBar.setBackgroundDrawable(OnlineServicePlugin.getInstance()
				.getDrawable("dgc_bar_account_info.png"));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				OnlineServicePlugin.getInstance().fitToImage(52));
		lp.addRule(RelativeLayout.BELOW, titleBarId);
		lp.leftMargin = OnlineServicePlugin.getInstance().fitToImage(3);
		lp.rightMargin = OnlineServicePlugin.getInstance().fitToImage(3);
		// The negative top margin pulls the account bar upward so it overlaps the bottom edge of
		// the title bar.
		lp.topMargin = -OnlineServicePlugin.getInstance().fitToImage(10);
		parent.addView(accountBar, lp);

		/** 中间菜单区 **/
		LayoutParams middleMenuLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The middle area fills the space between the account bar and the contact strip and
		// centres its rows.
		middleMenuLayoutParams.addRule(RelativeLayout.BELOW, accountBarId);
		middleMenuLayoutParams.addRule(RelativeLayout.ABOVE, bottomBarId);
		RelativeLayout middleLayout = new RelativeLayout(getContext());
		middleLayout.setGravity(Gravity.CENTER);
		middleLayout.setId(middleLayoutId);
		parent.addView(middleLayout, middleMenuLayoutParams);

		// 第一行
		LayoutParams lpRow1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpRow1.addRule(RelativeLayout.BELOW, accountBarId);
		lpRow1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout row1 = new LinearLayout(getContext());
		// Row 2 anchors to this id through its BELOW rule.
		row1.setId(1576);
		row1.setOrientation(LinearLayout.HORIZONTAL);
		middleLayout.addView(row1, lpRow1);

		{

			// Each cell gets a pair of normal and pressed icons, a label string from the plugin,
			// and a listener that receives this view.
			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_modify_pwd_normal.png",
					"dgc_pop_modify_pwd_press.png");
			addMenuItem(row1, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_modify_pwd"), new ModifyPasswordClickListener(this));
		}

		{

			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_bind_phone_normal.png",
					"dgc_pop_bind_phone_press.png");
			addMenuItem(row1, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_bind_phone"), new BindPhoneClickListener(this));
		}

		{

			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_set_mb_normal.png", "dgc_pop_set_mb_press.png");
			addMenuItem(row1, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_set_mb"), new SecuritySettingsClickListener(this));
		}

		// 提问区
		LayoutParams lpRow2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpRow2.addRule(RelativeLayout.BELOW, 1576);
		lpRow2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout row2 = new LinearLayout(getContext());
		row2.setId(1577);
		// The gap between the two rows comes from rowTopMargin, so it follows the orientation at
		// construction time.
		lpRow2.topMargin = OnlineServicePlugin.getInstance().fitToImage(
				rowTopMargin);
		row2.setOrientation(LinearLayout.HORIZONTAL);
		middleLayout.addView(row2, lpRow2);

		{
			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_usual_question_normal.png",
					"dgc_pop_usual_question_press.png");
			addMenuItem(row2, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_usual_question"), new OpenHelpClickListener(this));
		}

		{
			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_cs_feedback_normal.png",
					"dgc_pop_cs_feedback_press.png");
			addMenuItem(row2, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_cs_feedback"), new FeedbackClickListener(this));
		}

		{
			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_my_question_normal.png",
					"dgc_my_question_press.png");
			addMenuItem(row2, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_my_question"), new MyQuestionClickListener(this));
		}

	}

	private void addMenuRows(RelativeLayout parent) {
		// 第一行
		LayoutParams lpRow1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpRow1.addRule(RelativeLayout.BELOW, accountBarId);
		lpRow1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout row1 = new LinearLayout(getContext());
		row1.setId(1576);
		row1.setOrientation(LinearLayout.HORIZONTAL);
		parent.addView(row1, lpRow1);

		{

			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_modify_pwd_normal.png",
					"dgc_pop_modify_pwd_press.png");
			addMenuItem(row1, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_modify_pwd"), new ModifyPasswordClickListener(this));
		}

		{

			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_bind_phone_normal.png",
					"dgc_pop_bind_phone_press.png");
			addMenuItem(row1, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_bind_phone"), new BindPhoneClickListener(this));
		}

		{

			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_set_mb_normal.png", "dgc_pop_set_mb_press.png");
			addMenuItem(row1, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_set_mb"), new SecuritySettingsClickListener(this));
		}

		// 提问区
		LayoutParams lpRow2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpRow2.addRule(RelativeLayout.BELOW, 1576);
		lpRow2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout row2 = new LinearLayout(getContext());
		row2.setId(1577);
		lpRow2.topMargin = OnlineServicePlugin.getInstance().fitToImage(
				rowTopMargin);
		row2.setOrientation(LinearLayout.HORIZONTAL);
		parent.addView(row2, lpRow2);

		{
			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_usual_question_normal.png",
					"dgc_pop_usual_question_press.png");
			addMenuItem(row2, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_usual_question"), new OpenHelpClickListener(this));
		}

		{
			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_pop_cs_feedback_normal.png",
					"dgc_pop_cs_feedback_press.png");
			addMenuItem(row2, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_pop_cs_feedback"), new FeedbackClickListener(this));
		}

		{
			StateListDrawable sld = createStateDrawableFromNames(
					"dgc_my_question_normal.png",
					"dgc_my_question_press.png");
			addMenuItem(row2, sld, OnlineServicePlugin.getInstance().getString(
					"dgc_my_question"), new MyQuestionClickListener(this));
		}

	}

	/**
	 * Adds one vertical cell with the icon above its label to a row; the whole cell, not just the
	 * icon, is focusable and carries the click listener.
	 */
	private void addMenuItem(LinearLayout parent, Drawable icon,
			String title, View.OnClickListener clickListener) {
		LinearLayout rowLayout = new LinearLayout(getContext());
		rowLayout.setFocusable(true);
		rowLayout.setOnClickListener(clickListener);
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only cells after the first get a left margin, so three cells produce two gaps and the
		// row stays centred with no leading offset.
		if (parent.getChildCount() > 0) {
			rowLayoutParams.leftMargin = OnlineServicePlugin.getInstance()
					.fitToImage(itemLeftMargin);
		}
		parent.addView(rowLayout, rowLayoutParams);

		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageDrawable(icon);
		LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(
				iconSize, iconSize);
		rowLayout.addView(iv, ivLayoutParams);

		TextView titleTv = new TextView(getContext());
		// The label size is in sp, so it follows the user's font scale, while the icon size does
		// not.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleTv.setTextColor(Color.parseColor("#333333"));
		titleTv.setText(title);
		LinearLayout.LayoutParams titleTvParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleTvParam.topMargin = OnlineServicePlugin.getInstance().fitToImage(
				labelTopMargin);
		titleTvParam.gravity = Gravity.CENTER;
		rowLayout.addView(titleTv, titleTvParam);

	}

	private void addAccountBar(RelativeLayout parent) {
		accountBar = new AccountInfoView(getContext());
		accountBar.setId(accountBarId);
		accountBar.setBackgroundDrawable(OnlineServicePlugin.getInstance()
				.getDrawable("dgc_bar_account_info.png"));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				OnlineServicePlugin.getInstance().fitToImage(52));
		lp.addRule(RelativeLayout.BELOW, titleBarId);
		lp.leftMargin = OnlineServicePlugin.getInstance().fitToImage(3);
		lp.rightMargin = OnlineServicePlugin.getInstance().fitToImage(3);
		lp.topMargin = -OnlineServicePlugin.getInstance().fitToImage(10);
		parent.addView(accountBar, lp);
	}

	/**
	 * Builds the bottom strip: a thin divider, then a centred horizontal line holding the phone
	 * label, an underlined phone number wired to the dial listener, and an optional forum link.
	 */
	private void addContactBar(RelativeLayout parent) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.setGravity(Gravity.CENTER);
		bar.setId(bottomBarId);
		// Uses the same 50dp-to-pixel rounding as the title bar height.
		int height = (int) ((50 * getResources().getDisplayMetrics().density) + 0.5f);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		parent.addView(bar, lp);

		TextView lineTv = new TextView(getContext());
		lineTv.setBackgroundDrawable(OnlineServicePlugin.getInstance()
				.getDrawable("dgc_line.png"));
		// The divider is 2dp tall with 5dp margins on top and both sides, each converted by
		// multiplying by density and adding 0.5 before truncation.
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (2 * getResources().getDisplayMetrics().density + 0.5f));
		lineLp.topMargin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
		lineLp.leftMargin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
		lineLp.rightMargin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
		bar.addView(lineTv, lineLp);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutLP.topMargin = OnlineServicePlugin.getInstance().fitToImage(15);
		layoutLP.bottomMargin = OnlineServicePlugin.getInstance().fitToImage(
				20);
		bar.addView(layout, layoutLP);

		TextView tel = new TextView(getContext());
		tel.setText(OnlineServicePlugin.getInstance().getString(
				"dgc_chat_contact_tel_label"));
		LinearLayout.LayoutParams telLP = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(tel, telLP);

		TextView phone = new TextView(getContext());
		phone.setTextColor(Color.parseColor("#FFe6710a"));
		// Html.fromHtml turns the u wrapper into an underline span on the number text.
		phone.setText(Html.fromHtml("<u>"
				+ OnlineServicePlugin.getInstance().getString(
						"dgc_chat_contact_tel") + "</u>"));
		phone.setOnClickListener(new DialPhoneClickListener(this));
		layout.addView(phone, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The forum link is added only when the cached config value for forum_url is not the empty
		// string; its 25-unit left margin sets it apart from the phone number.
		if (!SkynetCache.get().getConfig("forum_url").equals("")) {
			// 论坛
			TextView tvForum = new TextView(getContext());
			tvForum.setTextColor(Color.parseColor("#FFe6710a"));
			tvForum.setText(OnlineServicePlugin.getInstance().getString(
					"dgc_forum"));
			tvForum.setOnClickListener(new ForumClickListener(this));
			LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLP.leftMargin = OnlineServicePlugin.getInstance().fitToImage(25);
			layout.addView(tvForum, tvLP);
		}
	}

	/**
	 * Decides whether to show the stored help page or request a new one, based on a millisecond
	 * timestamp read from the message_help_time file.
	 */
	void showHelpDialog() {
		if (helpDialog == null) {
			helpDialog = new HelpDialog(getContext());
		}
		helpDialog.setTitle(OnlineServicePlugin.getInstance().getString(
				"dgc_common_question_title"));

		// The stored stamp must be a decimal count of milliseconds; any other text makes
		// Long.parseLong throw NumberFormatException out of this method.
		String lastRefreshTime = FileUtil.readFile(getContext().getFileStreamPath(
				"message_help_time"));
		// Age is counted in whole days by integer division of the millisecond gap by 86,400,000,
		// and it must be greater than 7: a copy 7.9 days old gives 7 and is shown locally, while
		// one 8 days old gives 8 and is fetched again. A missing or empty stamp also triggers a
		// request.
		if (!TextUtils.isEmpty(lastRefreshTime)) {
			// reload the help content when the cached copy is older than 7 days
			if ((System.currentTimeMillis() - Long.parseLong(lastRefreshTime))
					/ (1000L * 60 * 60 * 24) > 7) {
				loadIntroduction();
			} else {
				showLocalContent();
			}
		} else {
			loadIntroduction();
		}
	}

	/**
	 * Shows the downloaded copy, or the bundled asset copy when there is none. HelpContentCallback
	 * also falls back to it when the request fails.
	 */
	final void showLocalContent() {
		String content = "";
		File introductionFile = getContext().getFileStreamPath(
				"message_help.html");
		// A copy in app file storage takes precedence over the one shipped in assets.
		if (introductionFile.exists()) {
			content = FileUtil.readFile(introductionFile);
		} else {
			try {
				content = FileUtil.readStream(
						getContext().getAssets().open(
								"skynet/csmessage/message_help.html"), "UTF-8");
			} catch (Exception e) {
			}
		}
		// If neither source can be read, content stays the empty string and the dialog receives
		// that.
		helpDialog.setContent(content);
	}

	/**
	 * Sends the stored content version with the request; a missing or non-integer value falls back
	 * to "1", while a valid one such as "12" is sent exactly as the string that was read.
	 */
	final void loadIntroduction() {
		String version = FileUtil.readFile(getContext().getFileStreamPath(
				"message_help_version"));
		if (!TextUtils.isEmpty(version)) {
			try {
				// The parsed number is discarded, so this call only checks that the stored text is
				// an integer.
				Integer.parseInt(version);
			} catch (Exception e) {
				if (SkynetConfig.DEBUG_VERSION)
					e.printStackTrace();
				version = "1";
			}
		} else {
			version = "1";
		}
		// The callback receives this view so it can call back into it when the request completes.
		fetchIntroduction(version, 1, new HelpContentCallback(this));
	}

	/**
	 * Puts a version string and a type value of 1 into a parameter map and issues a GET to the
	 * game/v2/get_intr path through RequestHelper, which delivers the outcome to the given
	 * callback.
	 */
	private static void fetchIntroduction(String version, int type,
			RequestCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("version", version);
		params.put("type", 1);
		RequestHelper.request("GET", "game/v2/get_intr", params, 257, null,
				callback);
	}

	private static StateListDrawable createStateDrawable(
			Drawable normalDrawable, Drawable pressDrawable) {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(View.PRESSED_ENABLED_STATE_SET, pressDrawable);
		sld.addState(View.ENABLED_FOCUSED_STATE_SET, pressDrawable);
		sld.addState(View.ENABLED_STATE_SET, normalDrawable);
		sld.addState(View.FOCUSED_STATE_SET, pressDrawable);
		sld.addState(View.EMPTY_STATE_SET, normalDrawable);
		return sld;
	}

	/**
	 * Uses the same state order as addTitleBar: pressed-enabled, enabled-focused and focused show
	 * the pressed image, while enabled and the empty-set fallback show the normal image looked up
	 * by name.
	 */
	private static StateListDrawable createStateDrawableFromNames(
			String normalName, String pressName) {
		StateListDrawable sld = new StateListDrawable();
		Drawable pressDrawable = OnlineServicePlugin.getInstance().getDrawable(
				pressName);
		sld.addState(View.PRESSED_ENABLED_STATE_SET, pressDrawable);
		sld.addState(View.ENABLED_FOCUSED_STATE_SET, pressDrawable);
		sld.addState(View.ENABLED_STATE_SET, OnlineServicePlugin.getInstance()
				.getDrawable(normalName));
		sld.addState(View.FOCUSED_STATE_SET, pressDrawable);
		sld.addState(View.EMPTY_STATE_SET, OnlineServicePlugin.getInstance()
				.getDrawable(normalName));
		return sld;
	}

	private int dpToPx(float d) {
		return (int) (d * getResources().getDisplayMetrics().density + 0.5f);
	}
}
