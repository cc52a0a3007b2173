/*
 * Turns the server's reply to the game-time request into a PluginResult for the waiting handler. A
 * zero error code gives OK carrying the time string, any other code gives CANCEL carrying that
 * code, and a request failure gives ERROR with the error text.
 */
package com.dornero.android.user.preventInfatuate;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class GameTimeCallback implements RequestCallback {

	final RequestApi api;
	final PluginResultHandler handler;
	
	GameTimeCallback(RequestApi api, PluginResultHandler handler) {
		this.api = api;
		this.handler = handler;
	}
	
	@Override
	public void onSuccess(Object result) {
		try {
			JSONObject returnObj = new JSONObject((String) result)
					.getJSONObject("result");

			int errorCode = returnObj
					.getInt("error_code");

			if (errorCode == 0) {
				String time = returnObj.getString("time");
				if (handler != null) {
					handler.onHandlePluginResult(new PluginResult(
							Status.OK, time));
				}
			} else {
				if (handler != null) {
					handler.onHandlePluginResult(new PluginResult(
							Status.CANCEL, errorCode));
				}
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON, or that lacks these keys, only prints the trace, and
			// the handler is never called.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(ServerError error) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(
					Status.ERROR, error.toString()));
		}
	}
}
