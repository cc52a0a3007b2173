package com.game.common;

import android.app.Application;

/**
 * 游戏 Application 基类。App 覆盖 onCreate 和 attachBaseContext，并调用 super。
 */
public class BaseApp extends Application {

}
