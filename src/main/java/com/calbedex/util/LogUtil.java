/*
 * Debug logging that writes to Logcat only after setDebug(true); before that, debug calls do
 * nothing.
 */
package com.calbedex.util;

import android.util.Log;

/**
 * 调试日志：只在调试开关打开时输出。SkynetConfig 初始化时用 DEBUG_VERSION 设置开关。
 */
public final class LogUtil {
    private static boolean debug;

    private LogUtil() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
