/*
 * Acts on the remaining-time result from the game-time request. A positive number of seconds
 * resets the manager's elapsed counter and starts a one-second GameTimer for that span. Zero or
 * less shows the out-of-time dialog and reports OK to the manager's result handler. A CANCEL
 * result shows one of two restriction dialogs, chosen by the error code.
 */
package com.dornero.android.user.preventInfatuate;

import android.app.Dialog;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class GameTimeHandler implements PluginResultHandler {
	
	final PreventInfatuateManager manager;
	
	GameTimeHandler(PreventInfatuateManager manager) {
		this.manager = manager;
	}
	@Override
	public void onHandlePluginResult(PluginResult result) {
		/* 游戏剩余时间计时 */
		if (result.getStatus() == Status.OK) {
			String message = result.getMessage();

			// An empty message is ignored, so no countdown starts and no dialog shows.
			if (!"".equals(message)) {
				int seconds = Integer.parseInt(message);

				if (seconds <= 0) {
					Dialog dialog = new GuardianshipDialog(
							manager.activity, manager.userPlugin.getString("string_no_game_time"));
					dialog.show();

					if (manager.resultHandler != null) {
						manager.resultHandler.onHandlePluginResult(new PluginResult(Status.OK));
					}
				} else {
					// Elapsed must restart at zero because GameTimer counts it up from here and
					// submitPlayTime reports it; for example, 3600 seconds gives a 3,600,000 ms
					// countdown.
					manager.elapsed = 0;
					String start_countdown = "\u5012\u8ba1\u65f6\u5f00\u59cb";
					if (SkynetConfig.DEBUG_VERSION) {
						if (start_countdown != null)
							Log.d("PreventInfatuate", start_countdown.toString());
					}
					new GameTimer(this, seconds * 1000, 1000, seconds)
							.start();
				}
			}
		} else if (result.getStatus() == Status.CANCEL) {
			String forbid_play = "\u6b7b\u661f\u6ce2\u52a8\u62f3\uff0c\u4eca\u5929\u4f60\u4f11\u60f3\u73a9";
			if (SkynetConfig.DEBUG_VERSION) {
				if (forbid_play != null)
					Log.d("PreventInfatuate", forbid_play.toString());
			}
			// The raw message is the int code that GameTimeCallback placed there. Codes other than
			// 1 and 2 show nothing, and ERROR results are not handled at all.
			int errorCode = (Integer) result.getRawMessage();
			switch (errorCode) {
			case 1:
				Dialog dialog1 = new GuardianshipDialog(manager.activity, manager.userPlugin.getString("string_inhibit_time"));
				dialog1.show();
				break;
			case 2:
				Dialog dialog2 = new GuardianshipDialog(manager.activity, manager.userPlugin.getString("string_weeken_time"));
				dialog2.show();
				break;
			}
		}
	}
}
