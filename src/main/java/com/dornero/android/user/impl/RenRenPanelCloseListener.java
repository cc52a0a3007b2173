/*
 * Close button handler for the RenRen login panel, which dismisses the plugin's login dialog when
 * one exists.
 */
package com.dornero.android.user.impl;

import android.view.View;

final class RenRenPanelCloseListener implements android.view.View.OnClickListener
{
	RenRenPanelCloseListener(RenRenUserPlugin.RenRenLoginPanel panel)
	{
		this.panel = panel;
	}
	
	final RenRenUserPlugin.RenRenLoginPanel panel;
	
	@Override
	public void onClick(View v)
	{
		// The null check lets the button be pressed before the dialog exists without throwing.
		if(panel.plugin.loginDialog != null)
			panel.plugin.loginDialog.dismiss();
	}
}
