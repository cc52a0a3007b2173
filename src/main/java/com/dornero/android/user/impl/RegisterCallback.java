/*
 * Continues a registration once the server replies. It saves the returned token pair and requests
 * account info, and AccountInfoCallback reports that result to the listener's callback.
 */
package com.dornero.android.user.impl;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.ActionEvents;
import com.dornero.android.user.bean.RegisterInfo;

final class RegisterCallback implements RequestCallback {

	final UserPlugin plugin;
	
	final UserPlugin.RegisterRequest listener;
	
	RegisterCallback(UserPlugin plugin, UserPlugin.RegisterRequest listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object result) {
		// save token, & get account info
		RegisterInfo info = (RegisterInfo)result;
		final String accessToken = info.token_key;
		final String tokenSecret = info.token_secret;
		
		plugin.saveToken(accessToken, tokenSecret);
		// The login result is reported only after this second request finishes, so a register
		// success alone never calls onLoginResult.
		plugin.getAccountInfo(new AccountInfoCallback(RegisterCallback.this), true, false);
	}

	@Override
	public void onFailure(ServerError e) {
		// The failure is reported to the tracking API before the listener is notified, even when
		// no callback is set.
		CalbeDexAPI.onActionReportEvent(ActionEvents.REGISTER_FAILURE);
		if (listener.callback != null) {
			listener.callback.onLoginResult(-1, e.toString());
		}
	}
}
