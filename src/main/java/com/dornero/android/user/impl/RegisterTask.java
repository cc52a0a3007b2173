/*
 * Sends the account registration request and hands the parsed outcome back through the plugin. run
 * builds the form parameters, then signs and executes a POST to account/register. It parses the
 * response as RegisterInfo and posts either RegisterErrorRunnable or RegisterSuccessRunnable
 * through plugin.post, so the callback is deferred rather than called inside run.
 */
package com.dornero.android.user.impl;

import android.text.TextUtils;

import com.s1.lib.device.UDIDUtil;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestSigner;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.dornero.android.user.bean.RegisterInfo;

import java.util.HashMap;

final class RegisterTask implements Runnable {

	final UserPlugin plugin;
	
	final String type;
	final String account;
	final String verifyCode;
	final String password;
	final RequestCallback callback;
	
	RegisterTask(UserPlugin plugin, String type, String account, 
			String verifyCode, String password, RequestCallback callback) {
		
		this.plugin = plugin;
		this.type = type;
		this.account = account;
		this.verifyCode = verifyCode;
		this.password = password;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// An empty type is left out of the request entirely.
		if (!TextUtils.isEmpty(type)) {
			params.put("type", type);
		}
		// Only type "3" registers by mobile number with a verify code. Any other or empty type
		// sends the account as a nickname; for example, type "1" with account "sam" sends
		// nickname=sam.
		if (TextUtils.isEmpty(type) || !type.equals("3")) {
			params.put("nickname", account);
		} else {
			params.put("mobile", account);
			params.put("verify_code", verifyCode);
		}
		params.put("password", password);
		params.put("channel_id", SkynetCache.get().getChannelId());
		params.put("device_identifier", 
				UDIDUtil.getDeviceIdentifier(plugin.getApplicationContext()));
		params.put("nudid", 
				SkynetCache.get().getNewUDID());

		RequestHelper.Builder builder = new RequestHelper.Builder();
		String resUrl = "account/register";
		// The same value 4352 builds the URL and serves as the request flags. The signature covers
		// the built URL, so the URL must be final before signing.
		resUrl = RequestHelper.Builder.buildUrl(resUrl, 4352);
		
		builder.setMethod("POST");
		builder.setUrl(resUrl);
		builder.setFlags(4352);
		builder.setParams(params);
		builder.addHeader("Authorization", RequestSigner.sign("POST", resUrl));
		
		Object result = new ResponseParser(builder.build().execute(RequestHelper.getClient()))
				.parse(RegisterInfo.class);
		// Any result that is not a ServerError is treated as success. With a null callback, the
		// outcome is discarded.
		if (result instanceof ServerError) {
			if (callback != null) {
				plugin.post(new RegisterErrorRunnable(RegisterTask.this, result));
			}
		} else {
			if (callback != null) {
				plugin.post(new RegisterSuccessRunnable(RegisterTask.this, result));
			}
		}
	}
}
