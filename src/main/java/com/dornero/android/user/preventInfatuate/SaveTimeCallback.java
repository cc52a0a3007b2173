/*
 * Reports the outcome of a play-time submission. Success sends a bare OK to the handler without
 * reading the reply body, while failure only logs in debug builds and never calls the handler.
 */
package com.dornero.android.user.preventInfatuate;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class SaveTimeCallback implements RequestCallback {

	final RequestApi api;
	final PluginResultHandler handler;
	
	SaveTimeCallback(RequestApi api, PluginResultHandler handler) {
		this.api = api;
		this.handler = handler;
	}
	
	@Override
	public void onSuccess(Object result) {
		// A null handler means success is silently ignored.
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(Status.OK));
		}
	}

	@Override
	public void onFailure(ServerError error) {
		String save_game_time = "\u63d0\u4ea4\u6e38\u620f\u65f6\u957f\u5931\u8d25";
		if (SkynetConfig.DEBUG_VERSION) {
			if (save_game_time != null)
				Log.e("RequestApi", save_game_time.toString());
		}
	}
}
