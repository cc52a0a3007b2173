/*
 * Handles the Sina social login request. It always closes the loading bar, then passes the
 * response's redirect URL to the SinaResultCallback as success, or reports failure with a message.
 * A missing redirect and a server error both produce a toast as well as the failure callback.
 */
package com.dornero.android.user.impl;

import android.text.TextUtils;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.sina.SocialLoginInfo;

final class SinaSocialLoginCallback implements RequestCallback
{
	SinaSocialLoginCallback(SinaUserPlugin plugin, SinaUserPlugin.SinaResultCallback callback)
	{
		this.plugin = plugin;
		this.callback = callback;
	}
	
	final SinaUserPlugin plugin;
	final SinaUserPlugin.SinaResultCallback callback;
	
	@Override
	public void onSuccess(Object result)
    {
		plugin.uiHelper.closeLoadingBar();
		SocialLoginInfo loginInfo = (SocialLoginInfo)result;
		String redirect = loginInfo.redirect;
		// TextUtils.isEmpty treats null and "" the same way, so either one takes the service error
		// branch.
		if(!TextUtils.isEmpty(redirect))
		{
			if(this.callback != null)
				callback.onCallback(true, "success", redirect);
		}
		else
		{
			plugin.uiHelper.makeToast(plugin.res.getString("chat_service_error"));
			callback.onCallback(false, plugin.res.getString("chat_service_error"), null);
		}
    }
    
    @Override
    public void onFailure(ServerError error)
    {
		plugin.uiHelper.closeLoadingBar();
		// The callback is told about the failure before the toast is shown, and its info argument
		// carries the same error text.
		callback.onCallback(false, error.toString(), null);
        plugin.uiHelper.makeToast(error.toString());
    }
}
