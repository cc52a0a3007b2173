/*
 * Stores the privacy info fetched for the player on the plugin and copies the player's
 * has_password flag into it. On failure, an empty PrivacyInfo is stored instead.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.PrivacyInfo;

final class PrivacyInfoCallback implements RequestCallback {

	final UserPlugin plugin;
	final Player player;
	
	PrivacyInfoCallback(UserPlugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	@Override
	public void onSuccess(Object result) {
		if (SkynetConfig.DEBUG_VERSION) {
			String ssLog = "Privacy info are got.";
			if(ssLog != null) Log.i("UserPlugin", ssLog.toString());
		}
		plugin.privacyInfo = (PrivacyInfo)result;
		// has_password comes from the Player passed at construction, not from the response, and
		// overwrites whatever the response held.
		plugin.privacyInfo.has_password = player.has_password;
	}

	@Override
	public void onFailure(ServerError e) {
		plugin.privacyInfo = new PrivacyInfo();
		String ssLog = "Get Privacy info error." + e.toString();
		if(SkynetConfig.DEBUG_VERSION && ssLog != null) Log.e("UserPlugin", ssLog.toString());
	}
}
