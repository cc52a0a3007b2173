/*
 * Close button handler for the Sina login panel, which dismisses the plugin's login dialog when
 * one exists.
 */
package com.dornero.android.user.impl;

import android.view.View;

final class SinaPanelCloseListener implements android.view.View.OnClickListener
{
	SinaPanelCloseListener(SinaUserPlugin.SinaLoginPanel panel)
	{
		this.panel = panel;
	}
	
	final SinaUserPlugin.SinaLoginPanel panel;
	
	@Override
	public void onClick(View v)
	{
		// The null check lets the button be pressed before the dialog exists without throwing.
		if(panel.plugin.loginDialog != null)
            panel.plugin.loginDialog.dismiss();
	}
}
