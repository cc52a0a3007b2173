/*
 * Stores the grade info returned by a request on the plugin. On failure it replaces that info with
 * a fresh empty GradeInfo, so later readers still find an object.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class GradeInfoCallback implements RequestCallback {

	final UserPlugin plugin;
	
	GradeInfoCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Object result) {
		// A null result leaves any earlier grade info in place.
		if(result != null) {
			plugin.gradeInfo = (UserPlugin.GradeInfo)result;
		}
	}

	@Override
	public void onFailure(ServerError e) {
		plugin.gradeInfo = plugin.new GradeInfo();
		final String error = "Get Grade info error." + e.toString();
		// The error is logged only in debug builds.
		if(SkynetConfig.DEBUG_VERSION && error != null) Log.e("UserPlugin", error.toString());
	}
}
