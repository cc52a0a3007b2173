package com.dornero.android.charge.frame.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.ChargeInterface;
import com.s1.lib.statebutton.ListItemTextView;

import java.util.HashMap;

/**
 * Page of a payment method that creates its order on the server (UnionPay, card): the fixed price,
 * or a choice of the server's amounts, the method's own fields, a confirm button (id 301) and the
 * method's help link (id 302). Confirming sends the page's intent extras and fields with the
 * amount to createOrder, unless the amount is over the method's limit. The page scrolls, so that
 * a small screen reaches the confirm button.
 */
public abstract class MethodPageFragment extends Fragment implements View.OnClickListener, ChargeInterface.FragmentCallback {
	/** 支付方式ID */
	public int payType;
	public ChargeFrameInterface chargeFrame;
	private float fixedPrice;
	/** 单笔限额: <=0代表无限制 */
	private float limitPrice;
	private String goodsDesc;
	private float[] amountOptions;
	private float defaultAmount;
	private AmountChooser amountChooser;
	private ChargeInterface callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle d = getArguments();
		if (d != null) {
			payType = d.getInt("methodId");
			fixedPrice = d.getFloat("price");
			goodsDesc = d.getString("desc");
			amountOptions = d.getFloatArray("values");
			defaultAmount = d.getFloat("default_value");
			limitPrice = d.getFloat("limit_price");
		}
		chargeFrame = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(chargeFrame.getColor("content_bg"));
		int padding = (int) (20 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		TextView label = new TextView(getActivity());
		label.setTextSize(17);
		label.setTextColor(chargeFrame.getColor("goods_name_label"));
		layout.addView(label);
		if (fixedPrice > 0) {
			label.setText(chargeFrame.getString("goods_name_label") + goodsDesc + "\n"
					+ chargeFrame.getString("goods_price_label") + fixedPrice + "元");
		} else {
			label.setText(chargeFrame.getString("charge_choose_amount"));
			amountChooser = new AmountChooser(getActivity(), amountOptions, defaultAmount);
			layout.addView(amountChooser);
		}
		addFields(layout);
		ListItemTextView confirm = new ListItemTextView(getActivity());
		confirm.setId(301);
		confirm.setText(chargeFrame.getString("c_yeepay_charge"));
		confirm.setTextColor(Color.WHITE);
		confirm.setTextSize(18);
		confirm.setGravity(Gravity.CENTER);
		confirm.setStateBackgrounds(chargeFrame.getDrawable("dgc_btn_green_normal.9.png"), chargeFrame.getDrawable("dgc_btn_green_pressed.9.png"));
		confirm.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3.1f * padding));
		lp.topMargin = padding;
		layout.addView(confirm, lp);
		// 充值说明
		TextView desc = new TextView(getActivity());
		desc.setId(302);
		desc.setTextSize(16);
		SpannableString descText = new SpannableString(chargeFrame.getString("c_yeepay_charge_desc"));
		descText.setSpan(new UnderlineSpan(), 0, descText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		desc.setText(descText);
		desc.setTextColor(chargeFrame.getColor("charge_desc_btn"));
		desc.setOnClickListener(this);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		lp.topMargin = padding;
		layout.addView(desc, lp);
		ScrollView scroll = new ScrollView(getActivity());
		scroll.setFillViewport(true);
		scroll.addView(layout);
		return scroll;
	}

	/**
	 * Adds the method's own input fields above the confirm button.
	 */
	protected void addFields(LinearLayout layout) {
	}

	/**
	 * Puts the method's own fields into the order params; false (after telling the user) when
	 * one is missing.
	 */
	protected boolean putFields(HashMap<String, Object> params) {
		return true;
	}

	/**
	 * Sends the order; the callback dismisses the dialog.
	 */
	protected abstract void createOrder(float amount, HashMap<String, Object> params, ProgressDialog dialog);

	@Override
	public void onClick(View v) {
		if (v.getId() == 302) {
			chargeFrame.showHelpDialog(getActivity(), payType);
			return;
		}
		float amount = fixedPrice > 0 ? fixedPrice : amountChooser.getAmount();
		if (amount <= 0) {
			chargeFrame.makeToast(chargeFrame.getString("invalid_amount"));
			return;
		}
		if (limitPrice > 0 && amount > limitPrice) {
			chargeFrame.makeToast(chargeFrame.getString("order_exceed_limit_price"));
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				params.put(key, extras.get(key));
			}
		}
		if (!putFields(params)) {
			return;
		}
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(chargeFrame.getString("wait_server_response"));
		dialog.show();
		createOrder(amount, params, dialog);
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
}
