/*
 * Forwards an account lookup result to the callback stored on an AccountLoginHandler. Success,
 * after the account is tracked, is sent as code 1 with an empty message, and failure as -1 with
 * the error text.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

final class LoginResultForwarder implements UserPlugin.AccountCallback {

	final AccountLoginHandler holder;
	
	LoginResultForwarder(AccountLoginHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onSuccess(Account account) {
		holder.plugin.setTrackEvent(account, false);
		
		// Without a callback the result is dropped, though tracking has already happened.
		if (holder.callback != null) {
			holder.callback.onLoginResult(1, "");
		}
	}

	@Override
	public void onFail(ServerError e) {
		if (holder.callback != null) {
			holder.callback.onLoginResult(-1, e.toString());
		}
	}
}
