/*
 * Returns the logical display density of a Context's resources, the factor that dp conversions
 * multiply by.
 */
package com.s1.lib.utils;

import android.content.Context;

/**
 * 屏幕密度。
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * 屏幕的逻辑密度（DisplayMetrics.density），如 hdpi 为 1.5。
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
