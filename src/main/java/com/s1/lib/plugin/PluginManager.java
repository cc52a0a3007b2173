/*
 * Process-wide plugin loader. The registry asset is read lazily, once, and maps plugin ids to
 * class names. findPlugin creates a plugin the first time its id is asked for, caches it by id and
 * initializes it, and loadAllPlugins calls findPlugin for every id. create prefers a public static
 * getInstance() and otherwise uses the no-argument constructor.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 按资源文件 skynet/plugins.properties（插件id=类名）创建并初始化所有插件。
 * 有静态 getInstance() 的插件类使用它返回的对象，这样注册的插件与 getInstance() 是同一个对象。
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    static final String REGISTRY = "skynet/plugins.properties";

    private static PluginManager sDefault;

    private final Context appContext;
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
    /**
     * Null until first used; a failed read leaves it empty and is not retried.
     */
    private Properties registry;

    private PluginManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 第一次调用须传入 Context；之后可传 null。
     */
    public static synchronized PluginManager getDefault(Context context) {
        if (sDefault == null) {
            if (context == null) {
                throw new IllegalStateException("PluginManager is not created yet");
            }
            sDefault = new PluginManager(context);
        }
        return sDefault;
    }

    private synchronized Properties registry() {
        if (registry == null) {
            registry = new Properties();
            try {
                InputStream in = appContext.getAssets().open(REGISTRY);
                try {
                    registry.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + REGISTRY, e);
            }
        }
        return registry;
    }

    /**
     * 创建并初始化登记的每个插件；任何一个失败都返回 false。
     */
    public boolean loadAllPlugins() {
        // An empty or unreadable registry counts as failure. The loop keeps going after a failure,
        // so every id is attempted.
        boolean ok = !registry().isEmpty();
        for (String id : registry().stringPropertyNames()) {
            if (findPlugin(id) == null) {
                ok = false;
            }
        }
        return ok;
    }

    public boolean existsPlugin(String id) {
        return registry().containsKey(id);
    }

    /**
     * 返回已加载的插件，未加载的在此加载；未登记或加载失败时返回 null。
     */
    public synchronized Plugin findPlugin(String id) {
        Plugin plugin = plugins.get(id);
        // Cached plugins return at once; unregistered ids give null.
        if (plugin != null || !existsPlugin(id)) {
            return plugin;
        }
        String className = registry().getProperty(id).trim();
        try {
            plugin = create(Class.forName(className));
            // 先登记再初始化，插件初始化时可以查找自己或其它插件
            plugins.put(id, plugin);
            // A findPlugin call from onInitialize runs on the same thread, re-enters this
            // synchronized method and finds the entry just put.
            plugin.initialize(appContext);
            return plugin;
        } catch (Throwable e) {
            // Removing the entry means a later findPlugin tries to create the plugin again.
            plugins.remove(id);
            Log.e(TAG, "cannot load plugin " + id + " (" + className + ")", e);
            return null;
        }
    }

    private static Plugin create(Class<?> cls) throws Exception {
        try {
            Method getInstance = cls.getMethod("getInstance");
            // A non-static getInstance is ignored and the constructor is used instead.
            if (java.lang.reflect.Modifier.isStatic(getInstance.getModifiers())) {
                return (Plugin) getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // 没有单例方法，用无参构造
        }
        // The no-argument constructor must be accessible from this package; otherwise newInstance
        // throws and findPlugin returns null.
        return (Plugin) cls.getDeclaredConstructor().newInstance();
    }
}
