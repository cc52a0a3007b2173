package com.dornero.android.charge.frame.ui;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The amounts a payment method offers (the server's list_values), one radio button each; the
 * default amount starts checked.
 */
public final class AmountChooser extends RadioGroup {
	private final float[] amounts;

	public AmountChooser(Context context, float[] amounts, float defaultAmount) {
		super(context);
		this.amounts = amounts != null ? amounts : new float[0];
		setOrientation(VERTICAL);
		for (int i = 0; i < this.amounts.length; i++) {
			RadioButton button = new RadioButton(context);
			button.setId(400 + i);
			float f = this.amounts[i];
			button.setText((f >= 1 ? String.valueOf((int) f) : String.valueOf(f)) + "元");
			button.setTextColor(0xff333333);
			addView(button);
			if (f == defaultAmount) {
				check(button.getId());
			}
		}
	}

	/**
	 * @return the checked amount, or -1 when none is checked
	 */
	public float getAmount() {
		int id = getCheckedRadioButtonId();
		return id < 400 ? -1.0f : amounts[id - 400];
	}
}
