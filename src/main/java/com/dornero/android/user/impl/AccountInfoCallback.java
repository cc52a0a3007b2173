/*
 * Reports the outcome of the account-info lookup that follows a successful registration. The
 * result goes back to the caller through the listener held by the parent RegisterCallback.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

final class AccountInfoCallback implements UserPlugin.AccountCallback {

	final RegisterCallback parent;
	
	AccountInfoCallback(RegisterCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onFail(ServerError e) {
		if (parent.listener.callback != null) {
			// Code -1 signals failure and carries the error text. Code 1 signals success and
			// carries an empty message.
			parent.listener.callback.onLoginResult(-1, e.toString());
		}
	}

	@Override
	public void onSuccess(Account account) {
		// This callback passes true to setTrackEvent, while LoginDialogListener and
		// LoginResultForwarder pass false.
		parent.plugin.setTrackEvent(account, true);
		if (parent.listener.callback != null) {
			parent.listener.callback.onLoginResult(1, "");
		}
	}
}
