/*
 * Handles the server's reply listing charge methods. It parses the JSON into the activity's
 * methods, then keeps only methods whose plugin is installed and, for charge plugins, allowed to
 * show. It then picks what the charge view displays: the no-network fragment for a missing result,
 * the close notice dialog for an empty list, or the content layout otherwise. A request failure
 * also shows the no-network fragment. The request dialog is hidden first on both paths.
 */
package com.dornero.android.charge.frame.ui;

import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.dornero.android.charge.frame.ChargeMethod;
import com.dornero.android.charge.frame.bean.ServerMethod;
import com.dornero.android.charge.frame.bean.ServerMethods;

import java.util.ArrayList;

final class ServerMethodsResponseHandler implements RequestCallback {

	final SkynetChargeActivity activity;

	ServerMethodsResponseHandler(final SkynetChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response) {
		activity.chargeView.hideRequestDialog();
		String json = (String) response;
		Gson gson = new Gson();
		// A parse error is only printed; methods then keeps the value it had before, which may be
		// null.
		try {
			activity.methods = gson.fromJson(json, ServerMethods.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (activity.methods != null && activity.methods.result != null
				&& activity.methods.result.size() != 0) {
			final ArrayList<ServerMethod> oldList = activity.methods.result;
			final ArrayList<ServerMethod> aimList = new ArrayList<ServerMethod>();
			final PluginManager pm = PluginManager.getDefault(activity.getApplicationContext());
			for (int i = 0; i < oldList.size(); i++) {
				final ServerMethod m = oldList.get(i);
				final ChargeMethod cm = activity.plugin.getChargeMethod(m.identifier);
				// Methods with no known ChargeMethod, or whose plugin is not installed, are
				// dropped.
				if (cm != null && pm.existsPlugin(cm.pluginName)) {
					PluginInterface itf = pm.findPlugin(cm.pluginName);
					// 非支付插件直接显示，支付插件需允许显示
					if (!(itf instanceof ChargeInterface) || ((ChargeInterface) itf).isSupportShow()) {
						aimList.add(m);

						if (SkynetConfig.DEBUG_VERSION) {
							Log.i("SkynetChargeActivity", "charge methods=" + m.name);
						}
					}
				}
			}
			// The filtered list replaces the parsed one, so when every entry was dropped the list
			// becomes empty and reaches the close notice branch below.
			activity.methods.result = aimList;

		}

		if (activity.methods == null || activity.methods.result == null) {
			activity.chargeView.fillNoNetworkFragment();
		} else if (activity.methods.result.size() == 0) {
			activity.chargeView.showCloseNoticeDialog();
		} else {
			activity.chargeView.initContentLayout(activity.methods);
		}
	}

	@Override
	public void onFailure(ServerError e) {
		activity.chargeView.hideRequestDialog();
		activity.chargeView.fillNoNetworkFragment();
	}
}
