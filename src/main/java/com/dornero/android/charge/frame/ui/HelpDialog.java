/*
 * newInstance stores the method id in the fragment arguments; onCreateDialog looks that id up in
 * ChargePlugin when it builds the alert. An unknown id gives a dialog with only the OK button,
 * without title or message.
 */
package com.dornero.android.charge.frame.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dornero.android.charge.frame.ChargeMethod;
import com.dornero.android.charge.frame.ChargePlugin;

/**
 * Help for one payment method: the method's description as title and its help string as text.
 */
public final class HelpDialog extends DialogFragment {

	public static HelpDialog newInstance(int type) {
		HelpDialog dialog = new HelpDialog();
		Bundle args = new Bundle();
		// Kept in the arguments, so the dialog can be rebuilt from them when the fragment is
		// recreated.
		args.putInt("type", type);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ChargePlugin plugin = ChargePlugin.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		ChargeMethod method = plugin.getChargeMethod(getArguments().getInt("type"));
		if (method != null) {
			builder.setTitle(method.description);
			builder.setMessage(plugin.getString(method.helpStringKey));
		}
		builder.setPositiveButton(plugin.getString("ok"), null);
		return builder.create();
	}
}
