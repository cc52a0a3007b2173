/*
 * When run, dismisses every dialog currently held in the plugin's userLoginDialogs collection.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;

final class DismissLoginDialogsTask implements Runnable {

	final UserPlugin plugin;
	
	DismissLoginDialogsTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		for (Dialog dialog: plugin.userLoginDialogs) {
			dialog.dismiss();
		}
	}
}
