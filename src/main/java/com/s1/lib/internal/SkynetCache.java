/*
 * Process-wide store created once by get(Context); get() only returns that instance and throws
 * before it exists. On creation it copies every saved preference into an in-memory map and reads
 * the config asset. put changes only the map until commit writes its String values back. The
 * current Activity is held weakly, and the two UDID methods give a device identifier and a random
 * per-install one.
 */
package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.device.UDIDUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * SDK 的运行期数据：初始化时放入的 consumer key/secret 等键值、当前 Activity，
 * 以及资源文件 skynet/config.properties 中的 SDK 配置。
 */
public class SkynetCache {
    static final String CONFIG_ASSET = "skynet/config.properties";
    private static final String PREFS = "skynet_cache";

    private static SkynetCache sInstance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Properties config = new Properties();
    /**
     * Starts with all saved preferences, so values committed in an earlier run are visible again.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();
    /**
     * Weak so the cache does not keep a finished Activity alive; getCurrentActivity returns null
     * once it is collected.
     */
    private WeakReference<Activity> currentActivity;

    private SkynetCache(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        values.putAll(prefs.getAll());
        try {
            InputStream in = appContext.getAssets().open(CONFIG_ASSET);
            try {
                // Read as UTF-8 text. If the asset is missing or unreadable, the error is logged
                // and config stays empty, so getConfig returns "".
                config.load(new java.io.InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            android.util.Log.e("SkynetCache", "cannot read " + CONFIG_ASSET, e);
        }
    }

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static synchronized SkynetCache get(Context context) {
        if (sInstance == null) {
            sInstance = new SkynetCache(context);
        }
        return sInstance;
    }

    /**
     * @throws IllegalStateException SDK 尚未初始化
     */
    public static synchronized SkynetCache get() {
        if (sInstance == null) {
            throw new IllegalStateException("SkynetCache is not initialized");
        }
        return sInstance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /**
     * 把字符串值保存下来，下次启动时仍可读取。
     */
    public synchronized void commit() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Only String values are saved; values of other types are lost at the next start.
            if (e.getValue() instanceof String) {
                editor.putString(e.getKey(), (String) e.getValue());
            }
        }
        // apply writes asynchronously and does not report failure.
        editor.apply();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public Context getApplicationContext() {
        return appContext;
    }

    /**
     * @return 配置项的值，没有时为 ""
     */
    public String getConfig(String key) {
        return config.getProperty(key, "");
    }

    public String getChannelId() {
        return getConfig("channel_id");
    }

    public String getSdkVersion() {
        return getConfig("sdk_version");
    }

    public String getConsumerKey() {
        // Null if never put; a non-String value under this key throws ClassCastException.
        return (String) get("consumer_key");
    }

    /**
     * 设备本身的标识。
     */
    public String getOldUDID() {
        return UDIDUtil.getDeviceIdentifier(appContext);
    }

    /**
     * 本应用安装后首次生成并保存的标识。
     */
    public synchronized String getNewUDID() {
        // Kept directly in preferences rather than the values map, so it is created on the first
        // call and then stays the same for this installation.
        String udid = prefs.getString("new_udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString("new_udid", udid).apply();
        }
        return udid;
    }
}
