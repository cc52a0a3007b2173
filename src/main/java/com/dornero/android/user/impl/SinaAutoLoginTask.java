/*
 * Logs in without user input by sending a stored callback suffix to the feed server's
 * "sina_sns_callback" endpoint. run() sends a signed GET, closes the loading bar and parses the
 * reply. A ServerError is shown as a toast. Otherwise the JSON's result object has to hold
 * token_key and token_secret; then the url is saved with writeAutoLoginInfo and the callback gets
 * true with both tokens. A reply that cannot be parsed reports false, which
 * SinaLoginResultCallback uses to call switchMain during auto-login.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.net.HttpResponse;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.RequestSigner;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;

final class SinaAutoLoginTask implements Runnable
{
	SinaAutoLoginTask(SinaUserPlugin plugin, String url, SinaUserPlugin.SinaLoginCallback callback)
	{
		this.plugin = plugin;
		this.url = url;
		this.callback = callback;
	}
	
	final SinaUserPlugin plugin;
	final String url;
	final SinaUserPlugin.SinaLoginCallback callback;
	
	@Override
	public void run()
    {
		RequestHelper.Builder request = new RequestHelper.Builder();
		request.setMethod("GET");
		// url is appended exactly as given, so it must already hold any separator and encoding the
		// endpoint expects.
		String url2 = SkynetConfig.SKYNET_FEED_URL + "sina_sns_callback" + url;
		request.setUrl(url2);
		request.setTimeout(10000L);
		// The signature is computed over the complete URL, so it must come after url2 has been
		// built.
		request.addHeader("Authorization", RequestSigner.sign("GET", url2));
		HttpResponse response = request.build().execute(RequestHelper.getClient());
		// Closing the loading bar before parsing removes it on both the error path and the success
		// path.
		plugin.uiHelper.closeLoadingBar();
		ResponseParser parser = new ResponseParser(response);
		// With no target class, the parsed data is read below through toString() as JSON text.
		Object data = parser.parse((Class)null);
		if(data instanceof ServerError)
        {
            ServerError serror = (ServerError)data;
            plugin.uiHelper.makeToast((new StringBuilder()).append(plugin.res.getString("chat_login_fail")).append("\uFF0C").append(serror.toString()).toString());
        } else
        {
        	try
            {
        		org.json.JSONObject json = new org.json.JSONObject(data.toString());
        		org.json.JSONObject result = json.getJSONObject("result");
        		String token_key = result.getString("token_key");
        		String token_secret = result.getString("token_secret");
                // The url is saved only after both tokens were read, so a reply without them never
                // becomes stored auto-login data.
                plugin.writeAutoLoginInfo(url);
                
                if(callback != null)
                {
                    callback.onLoginResult(true, token_key, token_secret);
                }
            }
            catch(Exception ex)
            {
            	// A ServerError reply only shows a toast; this parse failure is the only path that
            	// reports false to the callback.
            	if(callback != null)
                    callback.onLoginResult(false, null, null);
                if(SkynetConfig.DEBUG_VERSION)
                    Log.e("UserPlugin_SINA", "parse response json happen exception.", ex);
            }
        }
    }
}
