/*
 * Lazily created singleton that sends the two game-time requests through RequestHelper. A GET for
 * the remaining time is answered through GameTimeCallback, and a POST of a played time and a
 * day-start value is answered through SaveTimeCallback.
 */
package com.dornero.android.user.preventInfatuate;

import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

public final class RequestApi {

	private static RequestApi instance;
	private final String tag = "RequestApi";

	private static byte[] lock = new byte[0];
	
	private RequestApi() {
	}

	public static RequestApi getInstance() {
		if (instance == null) {
			synchronized (lock) {
				// The second null check inside the lock stops two threads that both saw null from
				// creating two instances.
				if (instance == null) {
					instance = new RequestApi();
				}
			}
		}
		return instance;
	}

	public void getGameTime(PluginResultHandler handler) {
		RequestHelper.request("GET", "/accounts/get_game_time", null,
				257, null, new GameTimeCallback(this, handler));
	}

	public void submitGameTime(int time, long date, PluginResultHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", time);
		params.put("date", date);

		RequestHelper.request("POST", "/accounts/receiver_game_time", params,
				4353, null, new SaveTimeCallback(this, handler));
	}
}
