/*
 * Close button handler for the QQ login panel, which dismisses the plugin's login dialog when one
 * exists.
 */
package com.dornero.android.user.impl;

import android.view.View;

final class QQPanelCloseListener implements android.view.View.OnClickListener
{
	QQPanelCloseListener(QQUserPlugin.QQLoginPanel panel)
	{
		this.panel = panel;
	}
	
	final QQUserPlugin.QQLoginPanel panel;
	
	@Override
	public void onClick(View v)
	{
		// The null check lets the button be pressed before the dialog exists, or after it was
		// cleared, without throwing.
		if(panel.plugin.loginDialog != null)
        {
            panel.plugin.loginDialog.dismiss();
        }
	}
}
