/*
 * Turns the open id and session id received after login into the plugin's logged-in state. It
 * copies the plugin's pending login token into the user helper and may save up to two account
 * records. It then builds a User from the Player given at construction and emits tracking events.
 * Finally it hands a JSON result to the plugin result handler and calls the login listener.
 * Failures only show a toast.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.SocialLoginId;
import com.dornero.android.user.account.LedouAccountManager;

/**
 * Completes login once open id and session id arrive. It stores the token, saves accounts, sets
 * the current user, tracks, then notifies.
 */
final class LoginSuccessCallback implements RequestCallback {

	final UserPlugin plugin;
	final Player player;
	
	LoginSuccessCallback(UserPlugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	@Override
	public void onSuccess(Object result) {
		if (SkynetConfig.DEBUG_VERSION) {
			String ssLog = "Open id & session id are got.";
			if (ssLog != null) Log.i("UserPlugin", ssLog.toString());
		}

		// Stored first because both account saves below read the token back from the user helper.
		plugin.getUserHelper().setToken(plugin.loginToken);
		
		final SocialLoginId socialId = (SocialLoginId)result;
		// A record keyed by the player's nickname is saved only when SDK type is 1 and login type
		// is 1.
		if (SkynetConfig.SDK_TYPE == 1 && plugin.loginType == 1) {
			LedouAccounts accounts = new LedouAccounts();
			accounts.username = player.nick_name;
			accounts.appkey = SkynetCache.get().getConsumerKey();
			accounts.openid = socialId.openid;
			accounts.token = plugin.getUserHelper().getToken();
			LedouAccountManager.getInstance().saveAccount(accounts);
		}
		// A second record, keyed by plugin.accountName, is saved when rememberAccount is 1. When
		// both conditions hold, two records are saved.
		if (plugin.rememberAccount == 1) {
			LedouAccounts accounts = new LedouAccounts();
			accounts.username = plugin.accountName;
			accounts.appkey = SkynetCache.get().getConsumerKey();
			accounts.openid = socialId.openid;
			accounts.token = plugin.getUserHelper().getToken();
			LedouAccountManager.getInstance().saveAccount(accounts);
		}

		// A new User replaces any previous one, so its fields come only from this player.
		plugin.user = new UserPlugin.User();
		plugin.user.avatarUrl = player.avatar_url;
		plugin.user.username = player.nick_name;
		plugin.user.userID = player.id;

		JsonObject jsonResult = new JsonObject();
		jsonResult.addProperty("extra_info", plugin.extraInfo);
		jsonResult.addProperty("game_id", plugin.gameSession.game.id);
		jsonResult.addProperty("open_id", socialId.openid);
		jsonResult.addProperty("session_id", socialId.sessionid);

		// Login type 3 also records a registration before the login event, so that type sends
		// both.
		if (3 == plugin.loginType) {
			plugin.dlogRegisterTrack(player.id, socialId.openid, plugin.gameSession.game.id);
		}
		
		plugin.dlogLoginTrack(player.id, socialId.openid, plugin.gameSession.game.id);

		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonResult);
		// The result handler is optional, and the login listener is invoked whether or not it
		// exists.
		if (plugin.pluginResultHandler != null) {
			plugin.pluginResultHandler.onHandlePluginResult(pluginResult);
		}
		
		plugin.invokeOnLoginListener();
	}

	@Override
	public void onFailure(ServerError e) {
		plugin.makeToast(e.toString());
	}
}
