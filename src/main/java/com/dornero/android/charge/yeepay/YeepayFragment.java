/*
 * Prepaid-card payment page. addFields adds a card number field and a card password field to the
 * form. putFields checks them and copies them into the order parameters, and createOrder sends
 * those parameters to the server with the order. When either field is blank, putFields returns
 * false and leaves params unchanged.
 */
package com.dornero.android.charge.yeepay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornero.android.charge.frame.ui.MethodPageFragment;

import java.util.HashMap;

/**
 * 易宝充值卡页面：卡号和密码随订单提交到下单接口，由服务器去扣卡。
 */
public class YeepayFragment extends MethodPageFragment {
	EditText cardNumberEdit;
	EditText cardPasswordEdit;

	public static YeepayFragment newInstance(Bundle args) {
		YeepayFragment f = new YeepayFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	protected void addFields(LinearLayout layout) {
		// Fixed ids 311 and 312 let Android save and restore the typed text of each field when the
		// view is recreated.
		cardNumberEdit = cardField(layout, 311, "c_yeepay_card_number", InputType.TYPE_CLASS_NUMBER);
		// The password variation only has effect together with TYPE_CLASS_NUMBER: the user gets a
		// digit keypad with masked input.
		cardPasswordEdit = cardField(layout, 312, "c_yeepay_card_password",
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	private EditText cardField(LinearLayout layout, int id, String hintKey, int inputType) {
		EditText edit = new EditText(getActivity());
		edit.setId(id);
		// The same key is used again as the toast text when this field is left empty.
		edit.setHint(chargeFrame.getString(hintKey));
		edit.setInputType(inputType);
		edit.setSingleLine();
		layout.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return edit;
	}

	@Override
	protected boolean putFields(HashMap<String, Object> params) {
		// Trimmed, so a value of only spaces counts as empty.
		String cardNumber = cardNumberEdit.getText().toString().trim();
		String cardPassword = cardPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(cardPassword)) {
			// Only one toast is shown. It names the card number if that is empty, otherwise the
			// password. For example, when both are empty the card number hint is shown.
			chargeFrame.makeToast(chargeFrame.getString(TextUtils.isEmpty(cardNumber) ? "c_yeepay_card_number" : "c_yeepay_card_password"));
			return false;
		}
		params.put("card_no", cardNumber);
		params.put("card_pwd", cardPassword);
		return true;
	}

	@Override
	protected void createOrder(float amount, HashMap<String, Object> params, ProgressDialog dialog) {
		PaymentCreator.createOrder(payType, 1, amount, params, new OrderCreateCallback(this, dialog, amount));
	}
}
