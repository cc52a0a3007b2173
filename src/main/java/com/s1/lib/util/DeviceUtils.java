/*
 * Reports whether the screen size class is small by masking the size bits out of
 * Configuration.screenLayout.
 */
package com.s1.lib.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备屏幕信息。
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 屏幕尺寸类别为 small（Configuration.SCREENLAYOUT_SIZE_SMALL）时为 true。
     */
    public static boolean isSmallScreen(Context context) {
        // screenLayout packs several fields into one int, so comparing the raw value would fail
        // whenever another field is set.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }
}
