/*
 * Sends the social login request for the QQ flow and returns its parsed outcome to a
 * RequestCallback. run() builds the form parameters, performs a signed POST to "sns/social_login"
 * and blocks until the response arrives or the set timeout ends. The callback is never called
 * directly: a ServerError is wrapped in QQLoginErrorNotifier and anything else in
 * QQLoginSuccessNotifier, and either is posted to the plugin's uiHelper. With a null callback
 * nothing is posted and the outcome is discarded.
 */
package com.dornero.android.user.impl;

import com.s1.lib.net.HttpResponse;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestSigner;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.dornero.android.user.qq.SocialLoginInfo;

import java.util.HashMap;

final class QQLoginTask implements Runnable
{
	QQLoginTask(QQUserPlugin plugin, String channel_id, String device_identifier, String password, String nick_name, String type, RequestCallback callback)
	{
		this.plugin = plugin;
		this.channelId = channel_id;
		this.deviceIdentifier = device_identifier;
		this.password = password;
		this.nickname = nick_name;
		this.type = type;
		this.callback = callback;
	}
	
	final String channelId;
	final String deviceIdentifier;
	final String password;
	final String nickname;
	final String type;
	final RequestCallback callback;
	final QQUserPlugin plugin;
	
	public void run()
    {
		// Besides the caller's five fields, the old and new device identifiers from SkynetCache
		// are sent as udid and nudid.
		HashMap params = new HashMap<String, String>();
		params.put("channel_id", channelId);
		params.put("device_identifier", deviceIdentifier);
		params.put("password", password);
		params.put("nickname", nickname);
		params.put("type", type);
		params.put("udid", SkynetCache.get().getOldUDID());
		params.put("nudid", SkynetCache.get().getNewUDID());
		
		RequestHelper.Builder request = new RequestHelper.Builder();
		// The same flag value goes to buildUrl and to setFlags below, so both must be changed
		// together.
		String url = RequestHelper.Builder.buildUrl("sns/social_login", 4352);
		request.setMethod("POST");
		request.setUrl(url);
		request.setFlags(4352);
		request.setParams(params);
		// The signature covers the method and this exact URL, so it must be computed after
		// buildUrl and with the same method set above.
		request.addHeader("Authorization", RequestSigner.sign("POST", url));
		request.setTimeout(10000L);
		HttpResponse response = request.build().execute(RequestHelper.getClient());
		ResponseParser parser = new ResponseParser(response);
		// The parser returns an Object; the branch below tells an error from a result only through
		// instanceof ServerError.
		Object data = parser.parse(SocialLoginInfo.class);

		// Deliver the outcome on the plugin's UI helper
		if (data instanceof ServerError)
		{
			if (callback != null)
				this.plugin.uiHelper.post(new QQLoginErrorNotifier(this, data));
		}
		else if (callback != null)
		{
			this.plugin.uiHelper.post(new QQLoginSuccessNotifier(this, data));
		}
    }
}
