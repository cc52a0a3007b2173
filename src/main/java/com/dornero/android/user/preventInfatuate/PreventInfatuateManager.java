/*
 * Coordinates the play-time check as a single shared instance. checkGameTime first resends any
 * play time saved in preferences, then asks the server for the remaining time and hands the answer
 * to GameTimeHandler, which starts GameTimer. Both of those classes read and update this object's
 * package-private fields. submitPlayTime saves the current elapsed seconds locally and sends them
 * to the server.
 */
package com.dornero.android.user.preventInfatuate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.user.impl.UserPlugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 防沉迷管理类
 */
public final class PreventInfatuateManager {

	/**
	 * SharedPreferences所操作的文件名称
	 */
	public static final String prefName = "preventInfatuate";
	private static PreventInfatuateManager instance;

	Activity activity;
	SharedPreferences prefs;
	UserPlugin userPlugin;
	PopupWindow popup;
	PluginResultHandler resultHandler;
	/**
	 * Seconds counted by GameTimer since the last countdown started; GameTimeHandler resets it to
	 * zero.
	 */
	int elapsed;
	private final String tag = "PreventInfatuate";

	private PreventInfatuateManager(final Activity activity) {
		this.activity = activity;
		Context applicationContext = SkynetCache.get()
				.getApplicationContext();
		prefs = applicationContext.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		this.userPlugin = UserPlugin.getInstance();
	}

	public static PreventInfatuateManager getInstance(Activity activity) {
		// Only the first call creates the instance. Later calls return it unchanged and ignore
		// their activity, so dialogs keep using the first activity.
		if (instance == null) {
			instance = new PreventInfatuateManager(activity);
		}
		return instance;
	}

	/**
	 * 如果标识未true，提交之前的游戏时长
	 * 
	 * 获取当前游戏服务器剩余时长，并开始倒计时
	 */
	public void checkGameTime() {
		boolean submit = prefs.getBoolean("flag", true);
		if (submit) {
			int time = prefs.getInt("time", -1);
			long date = prefs.getLong("date", -1);
			// 时长和日期都有效才向服务器提交
			if (time != -1 && date != -1) {
				// Stored time and date default to -1, so nothing is resent until a record has been
				// saved.
				RequestApi.getInstance().submitGameTime(time, date,
						new PluginResultHandler() {

							public void onHandlePluginResult(
									PluginResult result) {
								if (SkynetConfig.DEBUG_VERSION) {
									String saveStatus = "\u63d0\u4ea4\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4";
									if (saveStatus != null)
										Log.i(tag, saveStatus.toString());
								}
							}
						});
			}
		}

		prefs.edit().putBoolean("flag", true).commit();

		RequestApi.getInstance().getGameTime(new GameTimeHandler(this));
	}

	static long getTodayStartSeconds() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date today = null;
		try {
			// Formatting today's date without a time and parsing it back gives local midnight, so
			// every call on the same day returns the same epoch seconds. If parsing fails, the
			// current instant is used instead.
			today = (dateFormat.parse(dateFormat.format(new Date())));
		} catch (ParseException e1) {
			e1.printStackTrace();
			today = new Date();
		}
		return today.getTime() / 1000;
	}

	public void setResultHandler(PluginResultHandler mPluginResultHandler) {
		this.resultHandler = mPluginResultHandler;
	}

	/**
	 * 将游戏时长提交至服务器
	 */
	public void submitPlayTime() {
		if (UserPlugin.getInstance().isAuthorized()) {

			// 保存时长
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("time", elapsed);
			long todaySeconds = getTodayStartSeconds();
			editor.putLong("date", todaySeconds);
			editor.putBoolean("flag", true);
			editor.commit();

			RequestApi.getInstance().submitGameTime(elapsed, todaySeconds,
					new SubmitTimeHandler(this));
		} else {
			String save_len = "\u8fd8\u6ca1\u767b\u9646\uff0c\u6025\u4e2a\u6bdb\u7ebf";
			if (SkynetConfig.DEBUG_VERSION) {
				if (save_len != null)
					Log.d(tag, save_len.toString());
			}
		}
	}

	private void hideAfterDelay(final View view) {
		Handler mHandler = new Handler(activity.getMainLooper());
		// HideViewTask runs on the main thread one second later.
		mHandler.postDelayed(new HideViewTask(this, view), 1 * 1000);
	}

	private void dismissPopup() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
