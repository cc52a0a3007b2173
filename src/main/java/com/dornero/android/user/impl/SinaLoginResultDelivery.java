/*
 * Runnable posted by SinaLoginResultCallback that closes the login dialog and then hands the OK
 * PluginResult to the plugin's result listener.
 */
package com.dornero.android.user.impl;

import com.s1.lib.plugin.PluginResult;

final class SinaLoginResultDelivery implements Runnable
{
	SinaLoginResultDelivery(SinaLoginResultCallback client, PluginResult result)
	{
		this.client = client;
		this.result = result;
	}
	
	final SinaLoginResultCallback client;
	final PluginResult result;
	
	public void run()
    {
        try
        {
            // A failing dismiss, a null dialog included, is swallowed so the result below is
            // always delivered.
            client.plugin.loginDialog.dismiss();
        }
        catch(Exception e) { }
        client.plugin.resultListener.onHandlePluginResult(result);
    }
}
