/*
 * Login button handler for the RenRen panel. It reads the account and password fields, trims them
 * and starts the login through renrenLoginAction.
 */
package com.dornero.android.user.impl;

import android.view.View;
import android.widget.EditText;

final class RenRenLoginClickListener implements android.view.View.OnClickListener
{
	RenRenLoginClickListener(RenRenUserPlugin.RenRenLoginPanel panel)
	{
		this.panel = panel;
	}
	
	final RenRenUserPlugin.RenRenLoginPanel panel;
	
	@Override
	public void onClick(View view)
    {
        // Account and password fields of the login panel
        EditText accountbar = (EditText)panel.findViewById(322);
        EditText password = (EditText)panel.findViewById(357);
        // Because of trim(), leading and trailing spaces are dropped from both values, even from
        // the password; empty fields are passed on as empty strings.
        String username = accountbar.getText().toString().trim();
        String txtpwd = password.getText().toString().trim();
        panel.plugin.renrenLoginAction(username, txtpwd);
    }
}
