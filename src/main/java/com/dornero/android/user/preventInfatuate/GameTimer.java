/*
 * Counts down the granted play time one second per tick and adds each tick to the manager's shared
 * elapsed counter. Each time the remaining time is a whole multiple of 15 minutes, it saves
 * elapsed with today's start to preferences so that checkGameTime can resend it later. It warns
 * once when 30 minutes remain, and when it finishes it shows the out-of-time dialog and reports OK
 * to the manager's result handler.
 */
package com.dornero.android.user.preventInfatuate;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class GameTimer extends CountDownTimer {

	final GameTimeHandler outer;
	final int totalSeconds;
	
	GameTimer(GameTimeHandler context, long millisInFuture,
			long countDownInterval, int totalSeconds) {
		// The tick is fixed at one second so that elapsed counts seconds.
		super(millisInFuture, 1000);
		this.outer = context;
		this.totalSeconds = totalSeconds;
	}

	@Override
	public void onTick(long millisUntilFinished) {

		outer.manager.elapsed++;

		// With 3600 total seconds, the save runs when elapsed reaches 900, 1800 and 2700, because
		// the remaining 2700, 1800 and 900 are all multiples of 900.
		if ((totalSeconds - outer.manager.elapsed) % (60 * 15) == 0) {
			SharedPreferences.Editor editor = outer.manager.prefs.edit();
			editor.putInt("time", outer.manager.elapsed);
			long todaySeconds = PreventInfatuateManager
					.getTodayStartSeconds();
			editor.putLong("date", todaySeconds);
			editor.putBoolean("flag", true);
			editor.commit();
		}

		if ((totalSeconds - outer.manager.elapsed) == (60 * 30)) {
			Dialog dialog = new GuardianshipDialog(
					outer.manager.activity, outer.manager.userPlugin
							.getString("string_surplus_time_notice"));
			dialog.show();
		}
	}

	@Override
	public void onFinish() {
		String end_countdown = "\u5012\u8ba1\u65f6\u7ed3\u675f";
		if (SkynetConfig.DEBUG_VERSION) {
			if (end_countdown != null)
				Log.d("PreventInfatuate", end_countdown.toString());
		}

		outer.manager.elapsed++;
		Dialog dialog1 = new GuardianshipDialog(
				outer.manager.activity, outer.manager.userPlugin
						.getString("string_no_game_time"));
		dialog1.show();

		if (outer.manager.resultHandler != null) {
			outer.manager.resultHandler.onHandlePluginResult(new PluginResult(
					Status.OK));
		}
	}
}
