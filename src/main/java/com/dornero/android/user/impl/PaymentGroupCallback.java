/*
 * Reads a payment group type id from a JSON response and stores it on the plugin's account. It
 * then asks the notice plugin to show its notice. Request failures are ignored.
 */
package com.dornero.android.user.impl;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.NoticeInterface;

import org.json.JSONObject;

final class PaymentGroupCallback implements RequestCallback {

	final UserPlugin plugin;
	
	PaymentGroupCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Object result) {
		// A parse error, such as a missing result object or type_id key, leaves typeId empty. In
		// that case nothing is stored and no notice is shown.
		String typeId = "";
		try {
			JSONObject jsonObject = new JSONObject(String.valueOf(result));
			typeId = jsonObject.getJSONObject("result").getString("type_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!TextUtils.isEmpty(typeId)) {
			plugin.getAccount().paymentGroup = typeId;
			try {
				// Failures finding or calling the notice plugin are caught, and they are logged
				// only in debug builds.
				NoticeInterface noticePlugin = (NoticeInterface)PluginManager.getDefault(null)
					.findPlugin("notice");
				noticePlugin.showNotice(false, 2, null);
			} catch (Exception e) {
				if (SkynetConfig.DEBUG_VERSION) 
					Log.e("UserPlugin", " not found plugin notice !!!");
			}
		}
	}

	@Override
	public void onFailure(ServerError e) {}

}
