/*
 * Returns ANDROID_ID when the system gives a non-empty one. Otherwise it returns a random UUID,
 * stored in private SharedPreferences on first use and read back on later calls.
 */
package com.s1.lib.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：优先用系统的 ANDROID_ID；没有时用首次生成并存在 SharedPreferences 里的 UUID，之后一直不变。
 */
public final class UDIDUtil {
    private static final String PREFS_NAME = "skynet_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private UDIDUtil() {
    }

    /**
     * Synchronized so that two threads on a device without ANDROID_ID cannot each create and store
     * a different UUID.
     */
    public static synchronized String getDeviceIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }
}
