/*
 * Turns the Sina token outcome into plugin behaviour. Success clears autoLogin and posts an OK
 * PluginResult holding token_key and token_secret through SinaLoginResultDelivery. Failure calls
 * switchMain only while autoLogin is still set.
 */
package com.dornero.android.user.impl;

import com.s1.lib.plugin.PluginResult;

import java.util.HashMap;
import java.util.Map;

final class SinaLoginResultCallback implements SinaUserPlugin.SinaLoginCallback
{
	SinaLoginResultCallback(SinaUserPlugin plugin)
	{
		this.plugin = plugin;
	}
	
	final SinaUserPlugin plugin;
	
	@Override
	public void onLoginResult(boolean success, String token_key, String token_secret)
    {
        if(success)
        {
        	// Clearing the flag means that any later failure no longer triggers switchMain.
        	plugin.autoLogin = false;
            Map data = new HashMap();
            data.put("token_key", token_key);
            data.put("token_secret", token_secret);

            PluginResult result = new PluginResult(PluginResult.Status.OK, data);
            plugin.uiHelper.post(new SinaLoginResultDelivery(this, result));
        }
        else
        {
            // Failures of a login that is not automatic end here without any further action.
            if(plugin.autoLogin)
            {
                plugin.switchMain();
            }
        }
    }
}
