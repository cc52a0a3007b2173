/*
 * Receives a URL from the Sina token listener and starts the token request for it, using the
 * plugin's shared loginCallback.
 */
package com.dornero.android.user.impl;

final class SinaTokenCallback implements SinaUserPlugin.SinaTokenListener
{
	SinaTokenCallback(SinaUserPlugin plugin)
	{
		this.plugin = plugin;
	}
	
	final SinaUserPlugin plugin;

	@Override
	public void onResult(Object result)
    {
		// The result is expected to be the URL string; startLogin passes it on unchanged.
		String url = (String)result;
		startLogin(url);
    }
	
	private void startLogin(String url)
	{
		plugin.requestToken(url, plugin.loginCallback);
	}

}
