/*
 * Handles the account result for the login dialog flow. It tracks the account on success or shows
 * the error as a toast on failure, and it hides the loading bar in both cases.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

final class LoginDialogListener implements UserPlugin.AccountCallback {

	final UserPlugin plugin;
	
	LoginDialogListener(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Account account) {
		plugin.setTrackEvent(account, false);
		plugin.closeLoadingBar();
	}

	@Override
	public void onFail(ServerError e) {
		plugin.makeToast(e.toString());
		plugin.closeLoadingBar();
	}
}
