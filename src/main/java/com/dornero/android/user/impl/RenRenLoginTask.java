/*
 * Sends the social login request for the RenRen flow and returns its parsed outcome to a
 * RequestCallback. run() builds the form parameters, performs a signed POST to "sns/social_login"
 * and blocks until the response arrives or the set timeout ends. A ServerError is wrapped in
 * RenRenLoginErrorNotifier and anything else in RenRenLoginSuccessNotifier, and either is posted
 * to the plugin's uiHelper so the callback runs there. A null callback discards the outcome.
 */
package com.dornero.android.user.impl;

import com.s1.lib.net.HttpResponse;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestSigner;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.dornero.android.user.renren.SocialLoginInfo;

import java.util.HashMap;

final class RenRenLoginTask implements Runnable
{
	RenRenLoginTask(RenRenUserPlugin plugin, String channel_id, String device_identifier, String password, String nick_name, String type, RequestCallback callback)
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
	final RenRenUserPlugin plugin;
	
	@Override
	public void run()
    {
		// The caller's five fields are sent together with SkynetCache's old and new device
		// identifiers as udid and nudid.
		HashMap params = new HashMap<String, String>();
		params.put("channel_id", channelId);
		params.put("device_identifier", deviceIdentifier);
		params.put("password", password);
		params.put("nickname", nickname);
		params.put("type", type);
		params.put("udid", SkynetCache.get().getOldUDID());
		params.put("nudid", SkynetCache.get().getNewUDID());
		
		RequestHelper.Builder request = new RequestHelper.Builder();
		// The flag value given to buildUrl must match the one given to setFlags below.
		String url = RequestHelper.Builder.buildUrl("sns/social_login", 4352);
		request.setMethod("POST");
		request.setUrl(url);
		request.setFlags(4352);
		request.setParams(params);
		// The signature covers the method and this exact URL, so it must follow buildUrl and use
		// the same method.
		request.addHeader("Authorization", RequestSigner.sign("POST", url));
		request.setTimeout(10000L);
		HttpResponse response = request.build().execute(RequestHelper.getClient());
		ResponseParser parser = new ResponseParser(response);
		// The result is parsed as renren SocialLoginInfo, which RenRenLoginCallback later casts to
		// read the tokens.
		Object data = parser.parse(SocialLoginInfo.class);

		// Deliver the outcome on the plugin's UI helper
		if (data instanceof ServerError)
		{
			if (callback != null)
				this.plugin.uiHelper.post(new RenRenLoginErrorNotifier(this, data));
		}
		else if (callback != null)
		{
			this.plugin.uiHelper.post(new RenRenLoginSuccessNotifier(this, data));
		}
    }
}
