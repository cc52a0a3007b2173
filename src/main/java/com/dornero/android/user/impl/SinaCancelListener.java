/*
 * When the Sina login dialog is cancelled, reports a CANCEL PluginResult with no data to the
 * plugin's result listener, so the caller learns that no login happened.
 */
package com.dornero.android.user.impl;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;

final class SinaCancelListener implements android.content.DialogInterface.OnCancelListener 
{
	SinaCancelListener(SinaUserPlugin plugin)
	{
		this.plugin = plugin;
	}
	
	final SinaUserPlugin plugin;
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		PluginResult pluginResult = new PluginResult(PluginResult.Status.CANCEL);
		plugin.resultListener.onHandlePluginResult(pluginResult);
	}
}
