package com.game;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备相关工具。
 */
public class MobileFunction {

    /**
     * 设备标识。IMEI 在 API 29 以上不再对应用开放，这里用 ANDROID_ID；取不到时为 null。
     */
    public static String getIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
