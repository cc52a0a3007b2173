/*
 * Builds and runs the charge screen as a RelativeLayout. The constructor lays out a header bar (id
 * 110) above a content FrameLayout (113 in portrait, 103 in landscape) and requests a notice
 * banner. When the server methods arrive, initContentLayout adds the tab area and fillTabFragment
 * fills it: a LandTabFragment in landscape, or a ViewPager and ChargeTabBar backed by
 * ChargeMethodPagerAdapter in portrait. Page changes go through doPageChangeAction, which stores
 * the active ChargeInterface so back presses are offered to it first. Fragments go through the
 * host's support FragmentManager, so the Context must be a FragmentActivity.
 */
package com.dornero.android.charge.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedex.track.CalbeDexAPI;
import com.s1.stat.StatTracker;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.utils.DisplayHelper;
import com.s1.lib.utils.DisplayUtils;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.ChargeInterface;
import com.s1.lib.statebutton.HeadBarView;
import com.s1.lib.statebutton.ListItemTextView;
import com.s1.lib.statebutton.PressableImageButton;
import com.dornero.android.charge.frame.ChargePlugin;
import com.dornero.android.charge.frame.ChargeMethod;
import com.dornero.android.charge.frame.bean.ChargeNotice;
import com.dornero.android.charge.frame.bean.ServerMethod;
import com.dornero.android.charge.frame.bean.ServerMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class CommonChargeUi extends RelativeLayout implements ChargeUiContract.ChargeUiHost, ChargeUiView {
	private static final String TAG = "CommonChargeUi";
	/**
	 * Screen density factor; dp sizes are multiplied by it and cast to int, e.g. 440 dp at density
	 * 1.5 gives 660 px for the close-notice dialog width.
	 */
	float density;
	/**
	 * Read once in the constructor; every later layout and container choice uses this flag rather
	 * than checking the configuration again.
	 */
	boolean landscape;

	/**
	 * Shared plugin instance that supplies colors, drawables, strings, price, description and
	 * charge methods by key.
	 */
	ChargePlugin plugin;
	/**
	 * 显示入口
	 */
	private ChargeTabBar tabBar;
	/**
	 * 更多按钮
	 */
	private View moreButton;
	/**
	 * 更多按钮显示的浮层
	 */
	MoreOverlay moreOverlay;
	/**
	 * Panel inside moreOverlay that holds the method list; it is created lazily by
	 * showPortMoreLayout, together with moreOverlay and moreAnimation.
	 */
	private FrameLayout moreLayout;
	/**
	 * Built once and replayed on every later showPortMoreLayout call.
	 */
	private Animation moreAnimation;
	private DisplayHelper displayHelper;

	/**
	 * 支付方式的适配器
	 */
	private ChargeMethodPagerAdapter methodAdapter;

	/**
	 * ChargeInterface of the current method page, set by doPageChangeAction; handleBack hands the
	 * back press to its goBack when no help page is showing.
	 */
	private ChargeInterface chargeInterface;
	/**
	 * 每个内容页面
	 */
	private FrameLayout contentContainer;
	/**
	 * Created only by initContentLayoutPortrait, so it stays null in landscape.
	 */
	ViewPager viewPager;
	ChargeCallbacks.ChargeViewListener uiListener;
	/**
	 * 方法监听器
	 */
	LandTabFragment.OnMethodSelectedListener chargeMethodChangedListener;
	/**
	 * 上次使用的支付方式
	 */
	private int lastMethodId;
	/**
	 * Set by showRequestDialog and cleared to null by hideRequestDialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * The last non-empty method list given to fillTabFragment; showPortMoreLayout reads its result
	 * list to fill the dropdown.
	 */
	private ServerMethods serverMethods;

	/**
	 * Builds only the header and content skeleton; the method tabs are added later by
	 * initContentLayout. The notice request is made last, so the banner added by showChargeNotice
	 * comes after the header and content and draws over them at the bottom.
	 */
	public CommonChargeUi(Context context) {
		super(context);
		plugin = ChargePlugin.getInstance();
		density = DisplayUtils.getDensity(getContext());
		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		displayHelper = new DisplayHelper(getContext());
		this.setId(881227);
		this.setBackgroundColor(plugin.getColor("content_bg"));
		if (landscape) {
			// 横竖屏设置
			initLandscape(this);
		} else {
			initPortrait(this);
		}

		// The handler reports an event, then casts the result's raw message to ChargeNotice and
		// passes it to showChargeNotice.
		plugin.requestChargeNotice(new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				CalbeDexAPI.onActionReportEvent(2103);
				ChargeNotice notice = (ChargeNotice) result.getRawMessage();
				showChargeNotice(notice);
			}
		});
	}

	@Override
	public void setOnChargeMethodChangedListener(LandTabFragment.OnMethodSelectedListener listener) {
		this.chargeMethodChangedListener = listener;
	}

	@Override
	public void setLastMethodId(int methodId) {
		this.lastMethodId = methodId;
	}

	/**
	 * Builds a 440 dp wide dialog with a title bar and a scrolling HTML body. The dialog is shown
	 * before its title and content views are added, so they are filled into a window that is
	 * already visible.
	 */
	@Override
	public void showCloseNoticeDialog() {
		final ChargePlugin plugin = ChargePlugin.getInstance();
		final Dialog dialog = new Dialog(getContext());
		// A transparent window background leaves only the nine-patch title and content drawables
		// visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside do not close the dialog; closing goes through the close button's
		// CloseNoticeClickListener, which receives this view, the dialog and the button.
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout dialogContainer = new LinearLayout(getContext());
		dialogContainer.setOrientation(LinearLayout.VERTICAL);
		dialogContainer.setLayoutParams(new ViewGroup.LayoutParams((int) (440 * density), ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setContentView(dialogContainer, dialogContainer.getLayoutParams());
		dialog.show();
		RelativeLayout title = new RelativeLayout(getContext());
		title.setBackgroundDrawable(plugin.getDrawable("dgc_charge_desc_top.9.png"));
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (64 * density));
		dialogContainer.addView(title, titleParams);
		TextView titleText = new TextView(getContext());
		titleText.setText(plugin.getString("charge_close_notice_title"));
		titleText.setTextSize(18);
		titleText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleTextParams.leftMargin = (int) (20 * density);
		title.addView(titleText, titleTextParams);

		final PressableImageButton closeButton = new PressableImageButton(getContext(), plugin.getDrawable("dgc_btn_wrapper_normal.9.png"),
				plugin.getDrawable("dgc_btn_wrapper_pressed.9.png"));
		closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		closeButton.setImageDrawable(plugin.getDrawable("dgc_close_innner.png"));
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams((int) (60 * density), (int) (48 * density));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButtonParams.rightMargin = (int) (10 * density);
		title.addView(closeButton, closeButtonParams);
		closeButton.setOnClickListener(new CloseNoticeClickListener(this, dialog, closeButton));
		ScrollView contentScroll = new ScrollView(getContext());
		TextView contentText = new TextView(getContext());
		contentText.setBackgroundDrawable(plugin.getDrawable("dgc_charge_desc_content.9.png"));
		contentText.setPadding((int) (20 * density), (int) (20 * density), (int) (20 * density), (int) (32 * density));
		// The content string is parsed as HTML, and the link mask and LinkMovementMethod make
		// phone numbers and web links tappable.
		contentText.setText(Html.fromHtml(plugin.getString("charge_close_notice_content")));
		contentText.setTextSize(16);
		contentText.setAutoLinkMask(Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		contentText.setTextColor(0xff666666);
		contentScroll.addView(contentText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialogContainer.addView(contentScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void showRequestDialog() {
		// Each call creates a new dialog and overwrites the field, so hideRequestDialog dismisses
		// only the latest one; pair each call with one hide.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(plugin.getString("wait_server_response"));
		progressDialog.show();

	}

	@Override
	public void hideRequestDialog() {
		// Does nothing when no dialog is showing. Exceptions from dismiss are ignored and the
		// field is cleared either way.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}

	/**
	 * 竖屏充值时的布局
	 */
	public void initPortrait(RelativeLayout root) {
		// 头部
		initHeadView(root);
		// 内容
		FrameLayout content = new FrameLayout(getContext());
		// Portrait container id; onHelp and fillNoNetworkFragment add their fragments into 113 in
		// portrait.
		content.setId(113);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The negative 6 dp top margin pulls the content up under the bottom edge of the header
		// bar (id 110) that it is placed below.
		contentParams.topMargin = -displayHelper.dipToPx(6.0F);
		contentParams.addRule(RelativeLayout.BELOW, 110);
		root.addView(content, contentParams);
		contentContainer = content;
	}

	/**
	 * 横屏充值时的布局
	 */
	private void initLandscape(RelativeLayout root) {
		// 头部
		initHeadView(root);
		// 内容
		FrameLayout content = new FrameLayout(getContext());
		// Landscape counterpart of 113; help and no-network fragments go into 103 when landscape
		// is true.
		content.setId(103);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentParams.topMargin = -displayHelper.dipToPx(6.0F);
		contentParams.addRule(RelativeLayout.BELOW, 110);
		root.addView(content, contentParams);
		contentContainer = content;
	}

	/**
	 * 头部显示
	 */
	private void initHeadView(RelativeLayout root) {
		// Id 110 is what both content containers position BELOW, and showPortMoreLayout reads its
		// height to place the dropdown.
		HeadBarView headBar = new HeadBarView(getContext(), plugin);
		headBar.setId(110);
		headBar.setTitle(plugin.getString("charge_title"));
		headBar.setLeftButtonListener(new BackClickListener(this));
		headBar.setLeftButtonDrawable(DisplayHelper.createStateDrawable(plugin.getDrawable("dgc_back_normal.png"), plugin.getDrawable("dgc_back_pressed.png")));
		headBar.setRightButtonListener(new HelpClickListener(this));
		headBar.setRightButtonDrawable(DisplayHelper.createStateDrawable(plugin.getDrawable("dgc_help_normal.png"), plugin.getDrawable("dgc_help_press.png")));
		root.addView(headBar);
	}

	/**
	 * Must run after the constructor, because both variants add into contentContainer. A null or
	 * empty method list still gets the tab area, but fillTabFragment then leaves it empty.
	 */
	@Override
	public void initContentLayout(ServerMethods methods) {
		// 初始化布局
		if (landscape) {
			initContentLayoutLandscape();
		} else {
			initContentLayoutPortrait();
		}

		// ///////////处理返回数据////////////////
		fillTabFragment(methods);
	}

	/**
	 * The horizontal row splits its width by weights over zero widths: the tab column (id 102, the
	 * target of the LandTabFragment) gets a quarter and the column with id 101 gets three
	 * quarters.
	 */
	private void initContentLayoutLandscape() {
		LinearLayout landLayout = new LinearLayout(getContext());
		landLayout.setBackgroundColor(plugin.getColor("content_bg"));
		FrameLayout.LayoutParams landLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentContainer.addView(landLayout, landLayoutParams);

		FrameLayout tabContainer = new FrameLayout(getContext());
		tabContainer.setId(102);
		tabContainer.setBackgroundDrawable(plugin.getDrawable("dgc_charge_tab_bg_land.9.png"));
		LinearLayout.LayoutParams tabContainerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		tabContainerParams.weight = 0.25f;
		landLayout.addView(tabContainer, tabContainerParams);

		FrameLayout tabContent = new FrameLayout(getContext());
		tabContent.setId(101);
		LinearLayout.LayoutParams tabContentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		tabContentParams.weight = 0.75f;
		landLayout.addView(tabContent, tabContentParams);
	}

	/**
	 * Stacks a 60 dp tab row over a ViewPager that fills the rest. In the row, ChargeTabBar (id
	 * 111) has weight 1, so it takes the width left after the fixed 72 dp more button.
	 */
	private void initContentLayoutPortrait() {
		LinearLayout portLayout = new LinearLayout(getContext());
		portLayout.setBackgroundColor(plugin.getColor("content_bg"));
		portLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams portLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentContainer.addView(portLayout, portLayoutParams);

		LinearLayout tabBarContainer = new LinearLayout(getContext());
		tabBarContainer.setBackgroundDrawable(plugin.getDrawable("dgc_charge_tab_bg_port.9.png"));
		LinearLayout.LayoutParams tabBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * density));
		portLayout.addView(tabBarContainer, tabBarParams);

		tabBar = new ChargeTabBar(getContext());
		tabBar.setId(111);
		LinearLayout.LayoutParams tabBarItemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		tabBarItemParams.weight = 1.0f;
		tabBarContainer.addView(tabBar, tabBarItemParams);

		ImageView moreButton = new ImageView(getContext());
		moreButton.setBackgroundDrawable(DisplayHelper.createStateDrawable( //
				plugin.getDrawable("dgc_action_more_normal.png"), //
				plugin.getDrawable("dgc_action_more_pressed.png")));
		moreButton.setId(114);
		this.moreButton = moreButton;
		this.moreButton.setOnClickListener(new MoreButtonClickListener(this));
		moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int moreButtonWidth = displayHelper.dipToPx(72);
		LinearLayout.LayoutParams moreButtonParams = new LinearLayout.LayoutParams(moreButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		tabBarContainer.addView(moreButton, moreButtonParams);

		// A ViewPager that holds fragment pages needs a view id, because the adapter adds its
		// fragments into that container.
		viewPager = new ViewPager(getContext());
		viewPager.setId(112);
		LinearLayout.LayoutParams contentScrollParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		portLayout.addView(viewPager, contentScrollParam);
	}

	/**
	 * A null or empty list returns early and leaves both serverMethods and the tabs as they were.
	 * Landscape adds a LandTabFragment tagged "land_tab" to column 102, passing lastMethodId.
	 * Portrait builds a new pager adapter and opens the page of lastMethodId.
	 */
	private void fillTabFragment(ServerMethods result) {
		if (result != null) {
			ArrayList<ServerMethod> serverMethods = result.result;
			if (serverMethods == null || serverMethods.size() == 0) {
				return;
			}
			this.serverMethods = result;
			if (landscape) {
				FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
				final LandTabFragment tabFragment = LandTabFragment.newInstance(lastMethodId);
				tabFragment.setListener(new LandMethodSelectionListener(this));
				tx.add(102, tabFragment, "land_tab");
				// commitAllowingStateLoss lets the add run even after the activity has saved its
				// state, at the cost that the change may not survive a restore.
				tx.commitAllowingStateLoss();
			} else {
				methodAdapter = new ChargeMethodPagerAdapter(getSupportFragmentManager(), serverMethods);
				if (SkynetConfig.DEBUG_VERSION) {
					Log.i(TAG, "create new ChargePortAdapter=" + methodAdapter);
				}
				viewPager.setAdapter(methodAdapter);
				// The initial page runs doPageChangeAction once directly. Later changes come
				// through the tab bar's TabSelectionListener.
				final int pos = findPosForMethod(lastMethodId, serverMethods);
				doPageChangeAction(pos);
				tabBar.setViewPager(viewPager, pos);
				tabBar.setOnTabSelectedListener(new TabSelectionListener(this));
			}
		}
	}

	/**
	 * Reports the help event, then shows help in the content container (103 in landscape, 113 in
	 * portrait). If handleBack has detached a "help" fragment, it is attached again, so repeated
	 * help and back cycles reuse one instance.
	 */
	@Override
	public void onHelp() {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(TAG, "onRechargeEvent, type=" + 2004);
		}
		Map<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put("type", 2004);
		CalbeDexAPI.onRechargeEvent(extraParams);
		StatTracker.onEvent("2004");
		FragmentManager fm = getSupportFragmentManager();
		Fragment helpFragment = fm.findFragmentByTag("help");
		FragmentTransaction tx = fm.beginTransaction();
		if (helpFragment != null) {
			tx.attach(helpFragment);
		} else {
			tx.add(landscape ? 103 : 113, HelpFragment.newInstance(null), "help");
		}
		tx.commitAllowingStateLoss();
	}

	/**
	 * Back first closes help or lets the current method page consume it. Only when neither does,
	 * it reports an event. If the "charge" plugin's getCharegeSuccess is false, it shows
	 * ChargePromptDialog; otherwise it may finish the current activity.
	 */
	@Override
	public void onBack() {
		if (!handleBack()) {
			CalbeDexAPI.onActionReportEvent(2105);
			if (!((ChargeFrameInterface)PluginManager.getDefault(null).findPlugin("charge")).getCharegeSuccess()) {
				new ChargePromptDialog(getContext()).show();
			}else{
				Activity activity = SkynetCache.get().getCurrentActivity();
				if (activity != null){
					Log.e("vendor_sdk", "CommonChargeUi->" + activity.getComponentName().getClassName());
					// The comparison is by class name, so only SkynetChargeActivity is finished;
					// any other current activity is left running and only logged.
					if (activity.getComponentName().getClassName().equals("com.dornero.android.charge.frame.ui.SkynetChargeActivity")) {
						SkynetCache.get().getCurrentActivity().finish();
					}
				} else {
					Log.e(TAG, "请谨慎调用setCurrentActivity");
				}
			}
		}
	}

	/**
	 * Returns true when it consumed the back press, either by detaching a visible help fragment or
	 * because the active method's goBack returned true. Detaching keeps the fragment in the
	 * manager under the tag "help", which onHelp relies on to attach it again.
	 */
	private boolean handleBack() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag("help");
		if (f != null && !f.isDetached()) {
			FragmentTransaction tx = fm.beginTransaction();
			tx.detach(f);
			tx.commitAllowingStateLoss();
			return true;
		}

		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(TAG, "mInterface is " + chargeInterface);
		}
		if (chargeInterface != null) {
			return chargeInterface.goBack();
		}
		return false;
	}

	/**
	 * Reads the FragmentCallback that the adapter's getItem cached for this position. If none is
	 * cached yet, the listener receives a null interface and the chargeInterface field keeps its
	 * previous value. Uses methodAdapter, which only the portrait path creates.
	 */
	final void doPageChangeAction(final int selectedPos) {
		ChargeInterface chargeInterface = null;
		ChargeInterface.FragmentCallback callback = methodAdapter.getCallback(selectedPos);
		if (callback != null) {
			chargeInterface = callback.getCallback();
			this.chargeInterface = chargeInterface;
		}
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(TAG, "set ChargeInterface=" + chargeInterface);
		}
		final ChargeMethod method = methodAdapter.getChargeMethod(selectedPos);
		if (method != null) {
			if (chargeMethodChangedListener != null) {
				chargeMethodChangedListener.onMethodSelected(chargeInterface, method);
			}
			// 上报
			if (method.clickId != -1) {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.i(TAG, "onRechargeEvent, type=" + method.clickId);
				}
				Map<String, Object> extraParams = new HashMap<String, Object>();
				extraParams.put("type", method.clickId);
				CalbeDexAPI.onRechargeEvent(extraParams);
				StatTracker.onEvent(String.valueOf(method.clickId));
			}
		}
	}

	/**
	 * The Context is cast to SkynetChargeActivity to act as the retry listener, so this path needs
	 * that activity as host. The fragment is added untagged to the content container for the
	 * current orientation.
	 */
	@Override
	public void fillNoNetworkFragment() {
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		NoNetworkFragment fragment = NoNetworkFragment.newInstance(landscape);
		fragment.setRetryListener((SkynetChargeActivity) getContext());
		if (landscape) {
			tx.add(103, fragment, null);
		} else {
			tx.add(113, fragment, null);
		}
		tx.commitAllowingStateLoss();
	}

	/**
	 * Linear search by identifier that returns the first match. Example: identifiers [5, 8, 12]
	 * with methodId 8 give 1; methodId 9 matches none and gives 0, so the first page is the
	 * default.
	 */
	private int findPosForMethod(int methodId, ArrayList<ServerMethod> serverMethods) {
		final int len = serverMethods.size();
		for (int i = 0; i < len; i++) {
			ServerMethod m = serverMethods.get(i);
			if (m.identifier == methodId) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Casts the Context to FragmentActivity; any other host makes this throw ClassCastException.
	 */
	private FragmentManager getSupportFragmentManager() {
		return ((FragmentActivity) getContext()).getSupportFragmentManager();
	}

	/**
	 * The first call builds the overlay, panel, list and animation; later calls only replay the
	 * animation and make the overlay visible again. The overlay covers this whole view, and
	 * MoreOverlay hides it again on a touch.
	 */
	public void showPortMoreLayout() {
		if (moreOverlay == null) {
			moreOverlay = new MoreOverlay(getContext());
			addView(moreOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			moreLayout = new FrameLayout(getContext());
			moreLayout.setBackgroundDrawable(plugin.getDrawable("dgc_charge_more_actions_bg.9.png"));
			final int margin = (int) (20 * density);
			moreLayout.setPadding(margin, margin, margin, margin);
			RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(displayHelper.dipToPx(220), ViewGroup.LayoutParams.WRAP_CONTENT);
			moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Places the panel below the tab bar. Example: a 48 px header and a 90 px tab bar at
			// density 1.5 give 48 + 90 + 15 = 153 px. The heights are read on the first call, so
			// layout must already have run, and view 111 exists only in portrait.
			moreParams.topMargin = findViewById(110).getHeight() + findViewById(111).getHeight() + displayHelper.dipToPx(10);
			moreParams.rightMargin = displayHelper.dipToPx(10);
			moreOverlay.addView(moreLayout, moreParams);
			ListView listView = new ListView(getContext());
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			listView.setDivider(plugin.getDrawable("dgc_action_line.png"));
			// Needs fillTabFragment to have stored a non-empty list first, because serverMethods
			// is dereferenced here.
			ArrayList<ServerMethod> serverMethodlist = serverMethods.result;
			listView.setAdapter(new MethodListAdapter(serverMethodlist));
			moreLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			AnimationSet as = new AnimationSet(true);
			as.setDuration(200);
			as.setRepeatCount(1);
			// Scales from 0 to full size about the panel's right edge and top (pivot 1 and 0
			// relative to itself), so the panel grows out of its top-right corner.
			as.addAnimation(new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 1, ScaleAnimation.RELATIVE_TO_SELF, 0));
			// In the set, the fade from half to full opacity runs at the same time as the scale
			// and shares the 200 ms duration.
			as.addAnimation(new AlphaAnimation(0.5f, 1.0f));
			moreAnimation = as;
		}
		moreLayout.startAnimation(moreAnimation);
		moreOverlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void setChargeUiListener(ChargeCallbacks.ChargeViewListener listener) {
		this.uiListener = listener;
	}

	/**
	 * Each call adds another banner pinned to the bottom of this view. The text and the close icon
	 * get listeners that receive this view together with the text view or the whole banner.
	 */
	final void showChargeNotice(ChargeNotice notice) {
		final ChargePlugin plugin = ChargePlugin.getInstance();
		RelativeLayout tipLayout = new RelativeLayout(getContext());
		tipLayout.setBackgroundDrawable(plugin.getDrawable("dgc_charge_ad_bg.9.png"));
		tipLayout.setPadding(displayHelper.dipToPx(20), //
				displayHelper.dipToPx(20), //
				displayHelper.dipToPx(20), //
				displayHelper.dipToPx(20));
		RelativeLayout.LayoutParams tipLayoutPamras = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tipLayoutPamras.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(tipLayout, tipLayoutPamras);
		TextView contentText = new TextView(getContext());
		contentText.setId(120);
		contentText.setText(notice.content);
		// The size is given in pixels from dipToPx, so it scales with density: 10 dp at density 2
		// is 20 px.
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayHelper.dipToPx(10));
		contentText.setTextColor(Color.parseColor("#e6710a"));
		contentText.setOnClickListener(new NoticeTextClickListener(this, contentText));
		RelativeLayout.LayoutParams contentTextPamras = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentTextPamras.addRule(RelativeLayout.CENTER_VERTICAL);
		tipLayout.addView(contentText, contentTextPamras);
		ImageView closeButton = new ImageView(getContext());
		closeButton.setImageDrawable(DisplayHelper.createStateDrawable( //
				plugin.getDrawable("dgc_ad_notice_normal.png"), //
				plugin.getDrawable("dgc_ad_notice_press.png")));
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(displayHelper.dipToPx(28), //
				displayHelper.dipToPx(28));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButtonParams.leftMargin = (int) (20 * density);
		tipLayout.addView(closeButton, closeButtonParams);
		closeButton.setOnClickListener(new NoticeIconClickListener(this, tipLayout));
	}

	/**
	 * Serves one page per server method. getItem asks the plugin named by the method's
	 * ChargeMethod for a fragment and caches the FragmentCallback per position, so later getItem
	 * calls reuse it and doPageChangeAction can read its ChargeInterface.
	 */
	private final class ChargeMethodPagerAdapter extends FragmentStatePagerAdapter {
		private static final String LOG_TAG = "ChargePortAdapter";
		private ArrayList<ServerMethod> methods;
		private SparseArray<ChargeInterface.FragmentCallback> callbacks = new SparseArray<ChargeInterface.FragmentCallback>();

		public ChargeMethodPagerAdapter(FragmentManager fm, ArrayList<ServerMethod> serverMethods) {
			super(fm);
			this.methods = serverMethods;
		}

		/**
		 * Maps a position to its ChargeMethod through the server identifier. doPageChangeAction
		 * and getItem both treat a null result as an unknown method.
		 */
		public final ChargeMethod getChargeMethod(int pos) {
			ServerMethod method = methods.get(pos);
			return plugin.getChargeMethod(method.identifier);
		}

		public final ChargeInterface.FragmentCallback getCallback(int pos) {
			return callbacks.get(pos);
		}

		@Override
		public final Fragment getItem(int pos) {
			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(LOG_TAG, "getItem, pos=" + pos);
			}
			ChargeInterface.FragmentCallback callback = callbacks.get(pos);
			Fragment fragment = null;
			// A cached callback supplies the fragment directly, without rebuilding the arguments.
			if (callback != null) {
				fragment = callback.getFragment();
			} else {
				ServerMethod method = methods.get(pos);
				ChargeMethod chargeMethod = plugin.getChargeMethod(method.identifier);
				if (chargeMethod != null) {
					String pluginName = chargeMethod.pluginName;
					if (pluginName != null) {
						try {
							// These Bundle keys are the arguments that the method plugin's
							// getChargeFragment receives, combining the server method's values
							// with the plugin's price and description.
							ChargeInterface methodPlugin = (ChargeInterface) PluginManager.getDefault(null).findPlugin(pluginName);
							Bundle extraArgs = new Bundle();
							extraArgs.putBoolean("landscape", landscape);
							extraArgs.putFloatArray("values", method.list_values);
							extraArgs.putInt("methodId", method.identifier);
							extraArgs.putFloat("default_value", method.default_value);
							extraArgs.putFloat("price", plugin.getPrice());
							extraArgs.putString("desc", plugin.getDesc());
							extraArgs.putFloat("limit_price", method.max_value);
							extraArgs.putFloatArray("support_value", method.support_values);
							extraArgs.putString("pay_codes", method.getCodeJosonStr());
							ChargeNotice cn = (ChargeNotice) SkynetCache.get().get("key_charge_notice");
							// money_identifier is added only when a cached notice exists and
							// carries one.
							if (cn != null && cn.money_identifier != null) {
								extraArgs.putString("money_identifier", cn.money_identifier);
							}
							callback = methodPlugin.getChargeFragment(extraArgs);
							callback.setCallback(methodPlugin);
							fragment = callback.getFragment();
						} catch (Exception e) {
							if (SkynetConfig.DEBUG_VERSION) {
								e.printStackTrace();
							}
							fragment = null;
						}
					}
				}
				if (fragment == null) {
					fragment = NotSupportedFragment.newInstance();
				}
				// When no callback was obtained, null is stored, so the next getItem for this
				// position tries again.
				callbacks.put(pos, callback);
			}
			return fragment;
		}

		@Override
		public final int getCount() {
			return methods.size();
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			ServerMethod method = methods.get(position);
			// Page titles are the server method names, taken in list order.
			return method.name;
		}
	}

	/**
	 * Fills this whole view when shown. Any touch that no child consumes hides the overlay and is
	 * consumed, so tapping outside the list closes the menu.
	 */
	final class MoreOverlay extends RelativeLayout {

		public MoreOverlay(Context context) {
			super(context);
		}

		@Override
		public final boolean onTouchEvent(MotionEvent event) {
			// when touch event out of layout
			if (SkynetConfig.DEBUG_VERSION) {
				Log.i(TAG, "onTouch, action=" + event.getAction());
			}
			setVisibility(View.GONE);
			return true;
		}
	}

	/**
	 * Supplies the dropdown rows; getUi gives holders of the adapter access to the enclosing
	 * CommonChargeUi.
	 */
	final class MethodListAdapter extends BaseAdapter {
		private ArrayList<ServerMethod> items;

		public MethodListAdapter(ArrayList<ServerMethod> items) {
			super();

			this.items = items;
		}

		final CommonChargeUi getUi() {
			return CommonChargeUi.this;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View v, ViewGroup p) {
			ServerMethod method = (ServerMethod) getItem(position);
			ListItemTextView tv;
			if (v == null) {
				tv = new ListItemTextView(getContext());
				v = tv;
				Drawable t = new ColorDrawable(Color.TRANSPARENT);
				tv.setStateBackgrounds(t, new ColorDrawable(
						plugin.getColor("droplist_pressed_text")));
				tv.setStateTextColors(plugin
						.getColor("unselected_charge_text"),
						plugin.getColor("selected_charge_text"));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(16);
				// ListView children need AbsListView.LayoutParams; each row is 50 dp tall.
				tv.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
			} else {
				tv = (ListItemTextView) v;
			}
			tv.setText(method.name);
			tv.setOnClickListener(new MethodItemClickListener(this, position));
			return v;
		}

	}

}
