/*
 * Connects the Sina social login step to the login panel: on success the arg is taken as a
 * redirect token string and passed to showPanel, and failures are not acted on here.
 */
package com.dornero.android.user.impl;

final class SinaLoginCallbackAdapter implements SinaUserPlugin.SinaResultCallback
{
	SinaLoginCallbackAdapter(SinaUserPlugin plugin)
	{
		this.plugin = plugin;
	}
	
	final SinaUserPlugin plugin;
	
	@Override
	public void onCallback(boolean success, String info, Object arg)
    {
		// On failure arg may be null, which casts without error and is never used.
		String token = (String)arg;
		showPanelIfSuccess(success, token);
    }
    
    private void showPanelIfSuccess(boolean success, String token)
    {
        if(success)
        {
            plugin.showPanel(token);
        }
    }
}
