/*
 * Application class that, while its base context is attached, reads a channel string from its own
 * manifest meta-data. When that string is non-empty, it attaches the Skynet SDK to the base
 * context with the channel, before the superclass attach runs. onCreate adds nothing to the base
 * class.
 */
package com.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.game.common.BaseApp;
import com.dornero.android.Skynet;

public class App extends BaseApp {
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	protected void attachBaseContext(Context base) { 
		Log.i("application", "attachBaseContext");
		idreamskyAttachBaseContext(base);
		super.attachBaseContext(base);
	}
	
	private void idreamskyAttachBaseContext(Context base) {
		try {
			ApplicationInfo appInfo = base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo == null) return;
			final Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				String channel = metaData.getString("IDREAMSKY_LEDOU_APPLICATION_TYPE");
		        if (channel != null && !"".equals(channel)) {
		        	Skynet.attachBaseContext(base, channel);
		        }
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, this is only logged and the SDK attach is
			// skipped.
			Log.i("application", "no such attachBaseContext data");
		}
	}
}
