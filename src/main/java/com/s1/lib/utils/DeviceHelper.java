/*
 * Tells whether the current configuration is landscape; a square or undefined orientation counts
 * as not landscape.
 */
package com.s1.lib.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备方向。
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
