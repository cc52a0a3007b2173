/*
 * Handles the outcome of the RenRen social login request. On success it closes the loading bar,
 * puts token_key and token_secret into a map and posts a RenRenLoginResultDelivery, which
 * dismisses the dialog and reports OK. On failure it closes the loading bar and shows the error as
 * a toast, leaving the login dialog open.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.renren.SocialLoginInfo;

import java.util.HashMap;
import java.util.Map;

final class RenRenLoginCallback implements RequestCallback
{
	RenRenLoginCallback(RenRenUserPlugin plugin)
	{
		this.plugin = plugin;
	}
	
	final RenRenUserPlugin plugin;
	
	@Override
	public void onSuccess(Object result)
    {
		plugin.uiHelper.closeLoadingBar();
		// The cast holds because RenRenLoginTask parses responses as renren SocialLoginInfo and
		// sends ServerErrors to onFailure instead.
		SocialLoginInfo loginInfo = (SocialLoginInfo)result;
		String token_key = loginInfo.token_key;
		String token_secret = loginInfo.token_secret;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token_key", token_key);
		params.put("token_secret", token_secret);
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, params);
		plugin.uiHelper.post(new RenRenLoginResultDelivery(this, pluginResult));
    }

    @Override
    public void onFailure(ServerError error)
    {
    	plugin.uiHelper.closeLoadingBar();
    	plugin.uiHelper.makeToast(error.toString());
    }
}
