/*
 * Shows a recharge screen for one payment method and turns the user's choice into a server order
 * and a signed payment request. onCreate reads the fragment arguments and the amount last saved
 * for this method. onCreateView then builds one of two layouts: a grid of preset amounts with a
 * free-entry box, or a fixed-price summary when the price argument is positive. The charge button
 * checks the amount, saves it and posts a create-payment request. performAlipay, called with the
 * created order, picks a merchant index from a config cached for seven days and queues the payment
 * on a handler; getOrderInfo and sign read that shared index.
 */
package com.dornero.android.charge.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.statebutton.ListItemTextView;
import com.s1.lib.statebutton.PressableImageButton;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.utils.DisplayHelper;
import com.s1.lib.util.IdGenerator;
import com.s1.lib.utils.DisplayUtils;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.ChargeInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.stat.StatTracker;
import com.dornero.android.charge.alipay.security.AlipayConfig;
import com.dornero.android.charge.alipay.security.RsaSigner;
import com.dornero.android.charge.upmp.Payment;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付宝支付 Fragment.
 */
public class AlipayFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, ChargeInterface.FragmentCallback {
	private final static String LOG_TAG = "AlipayCharge";

	/** 未选择金额 */
	private final static float NO_VALUE = -1.0f;
	/** 金额不为10的倍数 */
	private final static float INVALID_NOT_MULTIPLE_OF_TEN = -2.0f;
	/** 支付方式ID */
	int payMethodId;
	/** 商品描述 */
	private String goodsDesc;
	/** 商品价格 */
	private float fixedPrice;
	/** 横竖屏标志 */
	private boolean landscape;
	/** 屏幕密度 */
	private float density;
	/** 功能按钮ID */
	private static final int CHARGE_BUTTON_ID = 301;
	private static final int DESC_BUTTON_ID = 302;
	/** 可选金额 */
	private float[] amountOptions;
	/** 商品限制金额: <=0代表无限制 */
	private float limitPrice;
	/** 限制支付方式：支持的面额数组. 为空代表无限制 */
	private float[] supportedAmounts;

	/** 金额选择面板的Adapter */
	private AmountAdapter amountAdapter;
	/** 【其他金额】输入框 */
	private EditText moneyInput;
	/** 默认选中的面额 */
	private float defaultAmount;
	/** 支付方式控制器 */
	ChargeFrameInterface chargePlugin;
	/** 金额ICON标识符 */
	private String moneyIdentifier;
	
	PluginResultHandler resultHandler;
	
	private ChargeInterface callback;
	
	/**
	 * The bundle passed here is read back in onCreate under the keys methodId, values, desc,
	 * price, landscape, default_value, limit_price, support_value and money_identifier; a missing
	 * key leaves that field at 0, false or null.
	 */
	public static AlipayFragment newInstance(Bundle args) {
		AlipayFragment f = new AlipayFragment();
		f.setArguments(args);
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "newInstance, hashCode=" + Integer.toHexString(f.hashCode()));
		}
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onCreate, hashCode=" + Integer.toHexString(hashCode()));
		}
		Bundle d = this.getArguments();
		// Without arguments every field keeps its Java default, so fixedPrice is 0 and
		// onCreateView builds the amount-choice layout.
		if (d != null) {
			payMethodId = d.getInt("methodId");
			amountOptions = d.getFloatArray("values");
			goodsDesc = d.getString("desc");
			fixedPrice = d.getFloat("price");
			landscape = d.getBoolean("landscape");
			defaultAmount = d.getFloat("default_value");
			limitPrice = d.getFloat("limit_price");
			supportedAmounts = d.getFloatArray("support_value");
			moneyIdentifier = d.getString("money_identifier");
		}

		FragmentActivity activity = getActivity();
		SharedPreferences sp = activity.getSharedPreferences("charge_v2",
				android.content.Context.MODE_PRIVATE);
		// The amount saved under charge_<methodId> by createOrderAndPerformAlipay replaces
		// default_value. NO_VALUE is the lookup default, so a stored -1.0 would read as nothing
		// saved.
		float lastChargeAmount = sp.getFloat("charge_" + payMethodId, NO_VALUE);
		if (lastChargeAmount != NO_VALUE) {// 保存的金额优先
			defaultAmount = lastChargeAmount;
		} else {
			// 2009
			HashMap<String, Object> event = new HashMap<String, Object>();
			event.put("type", 2009);
			event.put("pay_type", payMethodId);
			event.put("pay_money", defaultAmount);
			CalbeDexAPI.onRechargeEvent(event);
			HashMap<String, String> stats = new HashMap<String, String>();
			stats.put("pay_type", String.valueOf(payMethodId));
			stats.put("pay_money", String.valueOf(defaultAmount));
			StatTracker.onEvent("2009", stats);
		}

		// Every later UI step reads colours, strings and drawables through chargePlugin, so a
		// failed lookup ends the host activity instead of going on without it.
		try {
			chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		} catch (Exception e) {
			getActivity().finish();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onActivityCreated, hashCode=" + Integer.toHexString(hashCode()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onCreateView, hashCode=" + Integer.toHexString(hashCode()));
		}
		// A price of zero or less means the user picks or types an amount; any positive price
		// shows a read-only order summary with that price.
		return fixedPrice <= 0 ? initAmountChoice() : initFixedPrice();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onAttach, hashCode=" + Integer.toHexString(hashCode()));
		}
		// onAttach runs before onCreateView, so density is set before any of the density-scaled
		// sizes below are computed.
		this.density = DisplayUtils.getDensity(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onConfigurationChanged, hashCode=" + Integer.toHexString(hashCode()));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onDestroyView, hashCode=" + Integer.toHexString(hashCode()));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onDestroy, hashCode=" + Integer.toHexString(hashCode()));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onDetach, hashCode=" + Integer.toHexString(hashCode()));
		}
	}

	private View initAmountChoice() {
		final Activity context = getActivity();
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		// Sizes are in dp multiplied by density and cast down to pixels; for example, with a
		// density of 2.0 this padding is 30 px on each side.
		topLayout.setPadding((int) (density * 15), 0, (int) (density * 15), 0);
		frameLayout.addView(topLayout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		initContent(landscape, context, topLayout, amountOptions);
		return frameLayout;
	}

	private View initFixedPrice() {
		final Activity context = getActivity();
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(chargePlugin.getColor("content_bg"));
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setPadding((int) (density * 20), (int) (density * 20), (int) (density * 20), 0);

		TextView tvNotice = new TextView(context);
		// 获取上次登录的昵称
		UserInterface user = (UserInterface) PluginManager.getDefault(context).findPlugin("user");
		// The nickname comes from the user plugin's last login. When it is null or empty, the
		// charge plugin's default user name is used instead.
		String nickName = (String) user.getExtendValue("LAST_LOGIN_NICK_NAME");
		if (TextUtils.isEmpty(nickName)) {
			nickName = chargePlugin.getString("default_username");
		}
		int nickNameLen = nickName.length();
		// Names of 16 or more characters are cut to their first 16, so a 20-character name keeps
		// 16. nickNameLen then marks where the nickname colour span ends and the second colour
		// begins.
		if (nickNameLen >= 16) {
			nickName = nickName.substring(0, 16);
			nickNameLen = nickName.length();
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(nickName).append("，").append(chargePlugin.getString("tips_Order_info"));
		sb.setSpan(new ForegroundColorSpan(chargePlugin.getColor("nickname")), 0, nickNameLen,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(chargePlugin.getColor("nickname_other")), nickNameLen, sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvNotice.setText(sb);
		tvNotice.setTextSize(18);
		tvNotice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tvNotice.setSingleLine();
		linearLayout.addView(tvNotice);

		LinearLayout content = new LinearLayout(context);
		content.setBackgroundDrawable(DisplayHelper.createStateDrawable(chargePlugin.getDrawable("dgc_charge_input_normal.9.png"),
				chargePlugin.getDrawable("dgc_charge_input_press.9.png")));
		content.setPadding((int) (density * 15), (int) (density * 15), (int) (density * 15), (int) (density * 15));
		content.setOrientation(LinearLayout.VERTICAL);
		LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		clp.topMargin = (int) (15 * density);
		clp.bottomMargin = (int) (15 * density);
		content.setLayoutParams(clp);
		linearLayout.addView(content);

		// 名称
		TextView tvGoodsName = new TextView(context);
		sb = new SpannableStringBuilder();
		String goodsNameLabel = chargePlugin.getString("goods_name_label");
		int topLen = goodsNameLabel.length();
		sb.append(goodsNameLabel);
		sb.append(goodsDesc);
		sb.setSpan(new ForegroundColorSpan(chargePlugin.getColor("goods_name_label")), 0, topLen,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(chargePlugin.getColor("goods_name_value")), topLen, sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvGoodsName.setText(sb);
		tvGoodsName.setTextSize(17);
		tvGoodsName.setSingleLine();
		tvGoodsName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content.addView(tvGoodsName);

		// 价格
		TextView tvGoodsPrice = new TextView(context);
		sb = new SpannableStringBuilder();
		String goodsPriceLabel = chargePlugin.getString("goods_price_label");
		topLen = goodsPriceLabel.length();
		sb.append(goodsPriceLabel);
		sb.append(String.valueOf(fixedPrice));
		sb.append("元");
		sb.setSpan(new ForegroundColorSpan(chargePlugin.getColor("goods_price_label")), 0, topLen,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(chargePlugin.getColor("goods_price_value")), topLen, sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvGoodsPrice.setText(sb);
		tvGoodsPrice.setTextSize(17);
		tvGoodsPrice.setSingleLine();
		LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.topMargin = (int) (12 * density);
		tvGoodsPrice.setLayoutParams(llp);
		content.addView(tvGoodsPrice);

		TextView tvExceedMsg = new TextView(context);
		// The support check decides two things at once: whether the reason text is shown, and,
		// below, whether the confirm button is clickable.
		if (isPayMethodSupport()) {
			tvExceedMsg.setVisibility(View.GONE);
		} else {
			tvExceedMsg.setVisibility(View.VISIBLE);
			tvExceedMsg.setText(getNotSupportReason());
		}
		tvExceedMsg.setTextColor(chargePlugin.getColor("order_exceed_limit_price"));
		tvExceedMsg.setTextSize(16);
		llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.bottomMargin = (int) (15 * density);
		tvExceedMsg.setLayoutParams(llp);
		linearLayout.addView(tvExceedMsg);

		// 确认按钮
		ListItemTextView confirmButton = new ListItemTextView(context);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setText(chargePlugin.getString("c_yeepay_charge"));
		confirmButton.setTextSize(18);
		// 不支持时按钮置灰且不可点击
		if (isPayMethodSupport()) {
			confirmButton.setClickable(true);
			confirmButton.setStateBackgrounds(chargePlugin.getDrawable("dgc_btn_green_normal.9.png"), chargePlugin.getDrawable("dgc_btn_green_pressed.9.png"));
			confirmButton.setOnClickListener(this);
		} else {
			confirmButton.setClickable(false);
			confirmButton.setStateBackgrounds(chargePlugin.getDrawable("dgc_btn_gray_not_clickable.9.png"),
					chargePlugin.getDrawable("dgc_btn_gray_not_clickable.9.png"));
			confirmButton.setOnClickListener(null);
		}
		confirmButton.setGravity(Gravity.CENTER);
		// This is the same id the amount-choice layout uses, so onClick creates the order the same
		// way in both layouts; with a positive fixedPrice, the order uses that fixed price.
		confirmButton.setId(CHARGE_BUTTON_ID);
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (62 * density));
		linearLayout.addView(confirmButton, rlp);

		// 充值说明按钮
		TextView charge_desc = new TextView(context);
		charge_desc.setId(DESC_BUTTON_ID);
		charge_desc.setTextSize(16);
		SpannableString spanableInfo = new SpannableString(chargePlugin.getString("c_yeepay_charge_desc"));
		spanableInfo.setSpan(new UnderlineSpan(), 0, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		charge_desc.setText(spanableInfo);
		charge_desc.setTextColor(chargePlugin.getColor("charge_desc_btn"));
		charge_desc.setTextScaleX(0.9f);
		charge_desc.setTypeface(null, Typeface.BOLD);
		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.RIGHT;
		llp.topMargin = (int) (15 * density);
		charge_desc.setLayoutParams(llp);
		charge_desc.setOnClickListener(this);
		linearLayout.addView(charge_desc);

		return linearLayout;
	}

	/**
	 * 初始化主体框架.
	 * @param landscape 横竖屏标志, true:横屏, false:竖屏
	 * @param context 上下文对象
	 * @param topLayout 根布局
	 * @param amountOptions 可供选择的面额
	 */
	private void initContent(final boolean landscape, final Activity context, LinearLayout topLayout,
			final float[] amountOptions) {// content
		TextView tvNotice = new TextView(context);
		// 获取上次登录的昵称
		UserInterface user = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
		String nickName = (String) user.getExtendValue("LAST_LOGIN_NICK_NAME");
		if (TextUtils.isEmpty(nickName)) {
			nickName = chargePlugin.getString("default_username");
		}
		// 截断昵称
		int nickNameLen = nickName.length();
		if (nickNameLen >= 16) {
			nickName = nickName.substring(0, 16);
			nickNameLen = nickName.length();
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(nickName).append("，").append(chargePlugin.getString("charge_choose_amount"));
		sb.setSpan(new ForegroundColorSpan(chargePlugin.getColor("nickname")), 0, nickNameLen,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Unlike the fixed-price layout, the text after the nickname gets a hard-coded dark grey
		// here rather than a plugin colour.
		sb.setSpan(new ForegroundColorSpan(0xff333333), nickNameLen, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvNotice.setText(sb);

		tvNotice.setTextSize(18);
		LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.topMargin = (int) (20 * density);
		topLayout.addView(tvNotice, llp);

		// 选择面额面板
		GridView gvAmount = new GridView(context);
		gvAmount.setCacheColorHint(Color.TRANSPARENT);// 设置背景颜色为透明
		gvAmount.setSelector(new ColorDrawable(Color.TRANSPARENT));// 单击时的背景颜色为透明
		// The grid shows 5 columns in landscape and 4 in portrait, with 10 dp gaps in both
		// directions.
		gvAmount.setNumColumns(landscape ? 5 : 4);
		gvAmount.setHorizontalSpacing((int) (10 * density));
		gvAmount.setVerticalSpacing((int) (10 * density));
		gvAmount.setOnItemClickListener(this);
		amountAdapter = new AmountAdapter(context, amountOptions);
		// The adapter starts with defaultAmount selected, even when that value is not one of the
		// options. In that case no cell is highlighted, but getSelectedAmount still returns it
		// until the input box gains focus.
		amountAdapter.setSelectedAmount(defaultAmount);// 设置默认的金额
		gvAmount.setAdapter(amountAdapter);

		llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.topMargin = (int) (15 * density);
		topLayout.addView(gvAmount, llp);

		// 【其他金额】输入框
		LinearLayout inputPanel = new LinearLayout(context);
		Drawable inputPanelBg = DisplayHelper.createStateDrawable(chargePlugin.getDrawable("dgc_charge_input_normal.9.png"),
				chargePlugin.getDrawable("dgc_charge_input_press.9.png"));
		inputPanel.setBackgroundDrawable(inputPanelBg);
		inputPanel.setGravity(Gravity.CENTER_VERTICAL);
		llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (64 * density));
		llp.topMargin = (int) (15 * density);
		topLayout.addView(inputPanel, llp);

		TextView inputLabel = new TextView(context);
		inputLabel.setTextColor(chargePlugin.getColor("input_label"));
		inputLabel.setText(chargePlugin.getString("c_other_amount"));
		inputLabel.setTextSize(18);
		LayoutParams ilp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ilp.leftMargin = (int) (20 * density);
		inputPanel.addView(inputLabel, ilp);

		EditText amountInput = new EditText(context);
		amountInput.setPadding(0, 0, 0, 1);
		moneyInput = amountInput;
		amountInput.setBackgroundDrawable(null);
		amountInput.setLines(1);

		SpannableString spanableInfo = new SpannableString(chargePlugin.getString("hint_input_money"));
		spanableInfo.setSpan(new ForegroundColorSpan(chargePlugin.getColor("input_hint")), 0, spanableInfo.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountInput.setHint(spanableInfo);
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		inputPanel.addView(amountInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		amountInput.setOnFocusChangeListener(this);
		// 默认面额列表中不存在时，设置默认的数值
		boolean inList = false;
		// The float comparison is exact, so a default of 30.0 matches an option 30.0, but a
		// default that differs by any fraction does not.
		for (float val : amountOptions) {
			if (val == defaultAmount) {
				inList = true;
				break;
			}
		}
		if (!inList) {
			// Only the integer part is written into the box; a default of 25.5 not in the list
			// shows 25.
			amountInput.setText(String.valueOf((int) defaultAmount));
		}
		// 确定按钮
		View confirmButton = null;
		Drawable confirmButtonLabel = chargePlugin.getDrawable("dgc_charge_btn_label.png");
		// If the plugin supplies a label image, an image button is used. Otherwise a text button
		// with the charge string is used, with the same green backgrounds.
		if (confirmButtonLabel != null) {
			PressableImageButton btn = new PressableImageButton(context, chargePlugin.getDrawable("dgc_btn_green_normal.9.png"),
					chargePlugin.getDrawable("dgc_btn_green_pressed.9.png"));
			btn.setImageDrawable(confirmButtonLabel);
			confirmButton = btn;
		} else {
			ListItemTextView btn = new ListItemTextView(context);
			btn.setTextColor(Color.WHITE);
			btn.setText(chargePlugin.getString("c_yeepay_charge"));
			btn.setTextSize(18);
			btn.setStateBackgrounds(chargePlugin.getDrawable("dgc_btn_green_normal.9.png"), chargePlugin.getDrawable("dgc_btn_green_pressed.9.png"));
			btn.setGravity(Gravity.CENTER);
			confirmButton = btn;
		}
		confirmButton.setId(CHARGE_BUTTON_ID);
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (62 * density));
		rlp.topMargin = (int) (15 * density);
		confirmButton.setOnClickListener(this);
		topLayout.addView(confirmButton, rlp);

		// 充值说明
		TextView charge_desc = new TextView(context);
		charge_desc.setId(DESC_BUTTON_ID);
		charge_desc.setTextSize(16);
		spanableInfo = new SpannableString(chargePlugin.getString("c_yeepay_charge_desc"));
		spanableInfo.setSpan(new UnderlineSpan(), 0, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		charge_desc.setText(spanableInfo);
		charge_desc.setTextColor(chargePlugin.getColor("charge_desc_btn"));
		charge_desc.setTextScaleX(0.9f);
		charge_desc.setTypeface(null, Typeface.BOLD);

		llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.RIGHT;
		llp.topMargin = (int) (15 * density);
		topLayout.addView(charge_desc, llp);
		charge_desc.setOnClickListener(this);
	}

	/**
	 * 判断当前面额是否支持支付
	 * @return 是否支持
	 */
	private boolean isPayMethodSupport() {
		// With no limit price, only the supported-amounts list is checked. A null or empty list
		// accepts any price; otherwise fixedPrice must exactly equal one entry. For example, with
		// supported amounts {10, 30}, a price of 30 passes and a price of 20 fails.
		if (limitPrice <= 0) {
			// 未限制
			if (supportedAmounts == null || supportedAmounts.length == 0) {
				return true;
			} else {
				// 再判断是否支持该面额
				for (int i = 0; i < supportedAmounts.length; i++) {
					if (fixedPrice == supportedAmounts[i]) {
						return true;
					}
				}
				return false;
			}
		} else if (fixedPrice > limitPrice) {
			// 超限
			return false;
		} else {// 继续判断面额是否在支持的范围内
			if (supportedAmounts == null || supportedAmounts.length == 0) {
				return true;
			} else {
				// 再判断是否支持该面额
				for (int i = 0; i < supportedAmounts.length; i++) {
					if (fixedPrice == supportedAmounts[i]) {
						return true;
					}
				}
				return false;
			}
		}
	}
	
	/**
	 * 判断支付方式不支持的原因，如超限，面额不支持等
	 */
	private String getNotSupportReason() {
		// This is only reached when isPayMethodSupport is false. Only the over-limit case gets its
		// own message; every other failure gets the generic not-supported string.
		if (limitPrice <= 0) {
			return chargePlugin.getString("pay_method_not_support");
		} else if (fixedPrice > limitPrice) {
			// 超限
			return chargePlugin.getString("order_exceed_limit_price");
		} else {
			return chargePlugin.getString("pay_method_not_support");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Picking a cell first updates the adapter's selection and then clears the free-entry box,
		// so getFinalMoney reads the grid value rather than leftover text.
		amountAdapter.setSelectedAmount(amountOptions[position]);
		float money = amountAdapter.getSelectedAmount();
		// 清空输入框
		moneyInput.setText("");
		moneyInput.clearFocus(); // drop the focus.
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onRechargeEvent, type=2009");
		}
		HashMap<String, Object> event = new HashMap<String, Object>();
		event.put("type", 2009);
		event.put("pay_type", payMethodId);
		event.put("pay_money", money);
		CalbeDexAPI.onRechargeEvent(event);
		HashMap<String, String> stats = new HashMap<String, String>();
		stats.put("pay_type", String.valueOf(payMethodId));
		stats.put("pay_money", String.valueOf(money));
		StatTracker.onEvent("2009", stats);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the input box resets the grid selection to NO_VALUE, which makes getFinalMoney
		// read the typed text instead. The tracker events report -1.0 as the money.
		if (v == moneyInput && hasFocus) {
			// 输入框获得焦点时取消面额选择
			HashMap<String, Object> event = new HashMap<String, Object>();
			event.put("type", 2009);
			event.put("pay_type", payMethodId);
			event.put("pay_money", NO_VALUE);
			CalbeDexAPI.onRechargeEvent(event);
			HashMap<String, String> stats = new HashMap<String, String>();
			stats.put("pay_type", String.valueOf(payMethodId));
			stats.put("pay_money", "-1.0");
			StatTracker.onEvent("2009", stats);
			amountAdapter.setSelectedAmount(NO_VALUE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case CHARGE_BUTTON_ID:
			createOrderAndPerformAlipay();
			break;
		case DESC_BUTTON_ID:
			showHelpDialog();
		default:
			break;
		}
	}

	/**
	 * 得到用户最终选择的充值金额
	 * @return 充值金额; -1 表示未选择或输入, -2 表示输入不是10的整数倍
	 */
	private float getFinalMoney() {
		// The grid selection wins whenever it is not NO_VALUE; the text box is read only when
		// nothing is selected.
		float ret = NO_VALUE;
		float selMoney = amountAdapter.getSelectedAmount();
		if (selMoney == NO_VALUE) {
			String inputMoney = moneyInput.getText().toString().trim();
			if (!TextUtils.isEmpty(inputMoney)) {
				ret = INVALID_NOT_MULTIPLE_OF_TEN;
				try {
					// Typed text must be a whole number of at least 10 and a multiple of 10. For
					// example, 30 gives 30.0, while 25, 0 and 5 give -2, and 9.5 fails parsing and
					// also gives -2. Empty text keeps -1.
					int intInputMoney = Integer.parseInt(inputMoney);
					if (intInputMoney < 10) {
						ret = INVALID_NOT_MULTIPLE_OF_TEN;
					} else if (intInputMoney % 10 != 0) {
						ret = INVALID_NOT_MULTIPLE_OF_TEN;
					} else {
						ret = intInputMoney;
					}
				} catch (NumberFormatException ex) {
					ret = INVALID_NOT_MULTIPLE_OF_TEN;
				}
			}
		} else {
			ret = selMoney;// float
		}
		return ret;
	}

	/**
	 * 创建订单，并进行支付
	 */
	private void createOrderAndPerformAlipay() {
		float money;
		// 未设置商品价格时使用选择或输入的金额
		if (fixedPrice <= 0) {
			// In fixed-price mode, the grid and the input box are ignored entirely.
			money = getFinalMoney();
		} else {// 传输固定金额
			money = fixedPrice;
		}
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "onRechargeEvent, type=2002");
		}
		HashMap<String, Object> event = new HashMap<String, Object>();
		// The recharge event 2002 is sent before validation, so attempts with -1 or -2 are
		// reported too.
		event.put("type", 2002);
		event.put("pay_type", payMethodId);
		event.put("pay_money", money);
		CalbeDexAPI.onRechargeEvent(event);
		if (money == NO_VALUE) { // invalid data
			chargePlugin.makeToast(chargePlugin.getString("invalid_amount"));
			return;
		}
		else if (money == INVALID_NOT_MULTIPLE_OF_TEN) { // invalid data
			chargePlugin.makeToast(chargePlugin.getString("tips_not_divided_by_ten"));
			return;
		}
		SharedPreferences sp = getActivity().getSharedPreferences("charge_v2", android.content.Context.MODE_PRIVATE);
		// Only a valid amount is stored, and onCreate later reads it as the preselected default
		// for this payment method.
		sp.edit().putFloat("charge_" + payMethodId, money).commit();

		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(chargePlugin.getString("wait_server_response"));
		progressDialog.show();

		HashMap<String, Object> orderInfo = new HashMap<String, Object>();
		// The product id is the character 2 followed by whatever IdGenerator returns.
		String productId = "2" + IdGenerator.generateId();
		orderInfo.put("product_id", productId);
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			// Every extra from the host activity's intent is copied into the order map unchanged.
			for (String key : extras.keySet()) {
				orderInfo.put(key, extras.get(key));
			}
		} 
		PaymentCallback callback = new PaymentCallback(this, progressDialog, money);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "8");
		params.put("recharge", String.valueOf(money));
		params.put("quantity", 1);
		params.put("channel_id", SkynetCache.get().getChannelId());
		params.put("paymethod", String.valueOf(payMethodId));
		params.put("price", String.valueOf(money));
		params.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
		params.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));
		if (orderInfo != null) {
			// putAll runs after the fixed keys, so an intent extra named, say, price or recharge
			// replaces the value computed here.
			params.putAll(orderInfo);
		}
		// The order is created asynchronously. PaymentCallback receives the fragment, the dialog
		// and the amount to continue the flow once the server replies.
		RequestHelper.request("POST", "payments/create", params, 1052929, Payment.class, callback);
	}

	/**
	 * 显示充值说明
	 */
	private void showHelpDialog() {
		((ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge")).showHelpDialog(
				getActivity(), payMethodId);
	}
	
	/**
	 * This index selects the entry used from the partner-id, seller and private-key arrays. It is
	 * 0 until performAlipay reads a company value from the cached or fetched config.
	 */
	int companyIndex = 0;

	Handler handler = new PayHandler(this);

	/**
	 * 读取缓存的商户信息后进行支付, 缓存不存在或超过7天时重新获取
	 */
	final void performAlipay(final String orderId, final String subject, final float price) {
		
		// The merchant config is kept in the application-wide preferences file
		// s_company_mini_config as a JSON string with its save time.
		SharedPreferences datePref = SkynetCache.get().getApplicationContext().getSharedPreferences("s_company_mini_config", Context.MODE_PRIVATE);
		
		String company = datePref.getString("company", null);
		long compangCacheTime = datePref.getLong("time", System.currentTimeMillis());
		long now = System.currentTimeMillis();
		// A missing time defaults to now, which never counts as expired; a missing company string
		// still forces a fetch. Seven days is 604,800,000 ms, so a config saved eight days ago is
		// fetched again.
		boolean cacheExpired = now - compangCacheTime > 24 * 3600 * 1000L * 7;
		
		if (company == null || cacheExpired) {
			// The fetch runs on the request executor. The task receives the order details, so
			// payment is not started from this branch.
			RequestHelper.getExecutor().execute(new CompanyInfoTask(this, datePref, orderId, subject, price));
		} else {
			try {
				JSONObject o = new JSONObject(company);
				// The cached JSON is expected to hold result.company as an int. If result is
				// absent, optJSONObject yields null and the exception falls back to index 0; if
				// company is absent, optInt gives 0 as well.
				company = o.optJSONObject("result").optInt("company") + "";
				companyIndex = Integer.parseInt(company);
			} catch (Exception e) {
				companyIndex = 0;
				e.printStackTrace();
			}
			processPay(orderId, subject, price);
		}
	}
	
	/**
	 * 处理支付
	 * @param orderId 订单号
	 * @param subject 商品名称
	 * @param price 金额
	 */
	private void processPay(final String orderId, final String subject, final float price) { 
		// The payment is queued on the fragment's PayHandler rather than run inline, so both the
		// cached and the fetched path reach it the same way.
		handler.post(new PayRunnable(this, orderId, subject, price));
	}

	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	String sign(String signType, String content) {
		// The private key is chosen by companyIndex alone, so signing must happen after
		// performAlipay has set the index that getOrderInfo used for the partner id.
		return RsaSigner.sign(content, AlipayConfig.PRIVATE_KEYS[companyIndex]);
	}

	/**
	 * 创建支付宝支付接口所创建的订单内容.
	 * 
	 * @param orderId
	 *            订单号
	 * @param subject
	 *            商品名称
	 * @param description
	 *            商品描述
	 * @param totalFee
	 *            价格
	 * @return 订单内容
	 */
	String getOrderInfo(String orderId, String subject, String description, float totalFee) {
		String path = SkynetConfig.SKYNET_PAYMENT_URL;
		// 构造请求参数列表
		StringBuilder orderInfo = new StringBuilder();
		// Each field is written as key="value" and joined with ampersands. Values are appended
		// as-is, so a quote in the subject or description ends up inside the quoted value.
		orderInfo.append("partner=\"").append(AlipayConfig.PARTNER_IDS[companyIndex]).append("\"");
		orderInfo.append("&seller=").append("\"").append(AlipayConfig.SELLER_EMAILS[companyIndex]).append("\"");
		orderInfo.append("&out_trade_no=\"").append(orderId).append("\"");
		orderInfo.append("&subject=\"").append(subject).append("\"");
		orderInfo.append("&body=\"").append(description).append("\"");
		orderInfo.append("&total_fee=\"").append(totalFee).append("\""); // 产品价格
		// 服务器回调通知地址, 使用 http 协议
		StringBuilder sb = new StringBuilder(path.replace("https", "http").replace(":443", ""));
		sb.append("alipay_client_callback");
		orderInfo.append("&notify_url=\"").append(sb.toString()).append("\"");
		return orderInfo.toString();
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void setCallback(ChargeInterface callback) {
		this.callback = callback;		
	}
	
	@Override
	public ChargeInterface getCallback() {
		return callback;
	}

	/**
	 * 充值面额面板的适配器
	 * 
	 */
	public final class AmountAdapter extends BaseAdapter {
		/** 选择的充值金额 */
		private float selectedAmount = NO_VALUE;

		public AmountAdapter(Activity context, float[] amounts) {
			this.amounts = amounts;
			this.context = context;
		}

		public final float getSelectedAmount() {
			return selectedAmount;
		}

		private Activity context;

		@Override
		public final int getCount() {
			return amounts.length;
		}

		@Override
		public final Object getItem(int position) {
			return amounts[position];
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			float f = amounts[position];
			// 判断数值是否大于1，防止将小于1的数转换为整数导致结果为0
			int amount = f >= 1 ? (int) f : 0;
			StringBuilder amountText = new StringBuilder();
			if (amount != 0) {
				amountText.append(amount);
			} else {
				amountText.append(f);
			}
			amountText.append("元");
			TextView tvAmount;
			ImageView helpTag;
			// A new cell is a RelativeLayout 52 dp high holding the amount text (id 100) and a
			// corner icon (id 101). Recycled cells are found again by those ids.
			if (convertView == null) {
				Context context = this.context;
				RelativeLayout frameLayout = new RelativeLayout(context);
				frameLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (52 * density)));
				convertView = frameLayout;

				tvAmount = new TextView(context);
				tvAmount.setId(100);
				tvAmount.setTextSize(16);
				tvAmount.setGravity(Gravity.CENTER);
				frameLayout.addView(tvAmount, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));

				helpTag = new ImageView(context);
				helpTag.setId(101);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				frameLayout.addView(helpTag, rlp);
			} else {
				RelativeLayout rl = (RelativeLayout) convertView;
				tvAmount = (TextView) rl.findViewById(100);
				helpTag = (ImageView) rl.findViewById(101);
			}

			tvAmount.setText(amountText);
			// The highlight uses an exact float match against the selection, so only the cell
			// whose value equals selectedAmount gets the pressed background.
			if (selectedAmount == f) {
				tvAmount.setTextColor(chargePlugin.getColor("selected_amount"));
				tvAmount.setBackgroundDrawable(chargePlugin.getDrawable("dgc_money_panel_pressed.9.png"));
			} else {
				tvAmount.setTextColor(chargePlugin.getColor("unselected_amount"));
				tvAmount.setBackgroundDrawable(chargePlugin.getDrawable("dgc_money_pannel_normal.9.png"));
			}

			// With no identifier, the icon view is left untouched and the cell is returned early.
			if (TextUtils.isEmpty(moneyIdentifier))
				return convertView;
			// 标识的面额显示ICON
			try {
				// The identifier must parse as an int and is compared with the cell value. For
				// example, 30 marks the 30.0 cell with the icon and clears it elsewhere. A
				// non-numeric identifier is only logged in debug builds.
				int id = Integer.parseInt(moneyIdentifier);
				if (id == f) {
					helpTag.setBackgroundDrawable(chargePlugin.getDrawable("dgc_icon_hui.png"));
				} else {
					helpTag.setBackgroundColor(Color.TRANSPARENT);
				}
			} catch (NumberFormatException ex) {
				if (SkynetConfig.DEBUG_VERSION) {
					Log.e(LOG_TAG, "NumberFormatException", ex);
				}
			}

			return convertView;
		}

		private float[] amounts;

		/**
		 * 设置GridView中当前选中的充值金额
		 * @param amount
		 *            选中的充值金额
		 */
		public final void setSelectedAmount(float amount) {
			// The grid is redrawn only when the value actually changes, so tapping the
			// already-selected cell causes no refresh.
			if (amount != selectedAmount) {
				selectedAmount = amount;
				this.notifyDataSetChanged();
			}
		}

	}

}
