/*
 * Runnable posted by QQWebViewClient that closes the login dialog and then hands the final
 * PluginResult to the plugin's result listener.
 */
package com.dornero.android.user.impl;

import com.s1.lib.plugin.PluginResult;

final class QQPluginResultDelivery implements Runnable
{
	QQPluginResultDelivery(QQWebViewClient client, PluginResult result)
	{
		this.client = client;
		this.result = result;
	}
	
	final QQWebViewClient client;
	final PluginResult result;
	
	public void run()
    {
        try
        {
            // Any exception from dismissing, a null dialog included, is swallowed so the result
            // below is still delivered.
            client.panel.plugin.loginDialog.dismiss();
        }
        catch(Exception e) { }
        client.panel.plugin.resultListener.onHandlePluginResult(result);
    }
}
