/*
 * When the RenRen login dialog is cancelled, reports a CANCEL PluginResult with no data to the
 * plugin's result listener, so the caller learns that no login happened.
 */
package com.dornero.android.user.impl;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;

final class RenRenCancelListener implements android.content.DialogInterface.OnCancelListener
{
	RenRenCancelListener(RenRenUserPlugin plugin)
	{
		this.plugin = plugin;
	}
	
	final RenRenUserPlugin plugin;

	@Override
	public void onCancel(DialogInterface dialog)
    {
        PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
        plugin.resultListener.onHandlePluginResult(result);
    }
}
