/*
 * Base for plugins loaded by PluginManager. Its package-private initialize stores the application
 * context and then calls the onInitialize hook. The resource helpers forward to
 * getResourceManager, which a subclass must override with a non-null manager before using them.
 * The posting helpers share one main-looper Handler, and invoke calls public methods by name
 * through reflection.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 插件基类。PluginManager 创建插件后调用 onInitialize，之后可按方法名 invoke。
 */
public abstract class Plugin implements PluginInterface {
    /**
     * Static and shared by every plugin; removeCallbacks only cancels runnables posted through
     * this handler.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private Context applicationContext;

    final void initialize(Context context) {
        // Set before onInitialize runs so the hook can already call getApplicationContext.
        applicationContext = context.getApplicationContext();
        onInitialize(applicationContext);
    }

    protected void onInitialize(Context context) {
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 插件自己的资源，没有资源的插件返回 null。
     */
    public ResourceManager getResourceManager() {
        return null;
    }

    public String getString(String resourceId) {
        // With the default getResourceManager this throws NullPointerException.
        return getResourceManager().getString(resourceId);
    }

    public Drawable getDrawable(String resourceId) {
        return getResourceManager().getDrawable(resourceId);
    }

    public int getColor(String resourceId) {
        return getResourceManager().getColor(resourceId);
    }

    /**
     * 在主线程弹出提示，可在任意线程调用。
     */
    public void makeToast(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void post(Runnable r) {
        sMainHandler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        sMainHandler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        sMainHandler.removeCallbacks(r);
    }

    /**
     * 按方法名和参数类型调用插件的公共方法；被调方法抛出的异常原样抛出（受检异常包装为 RuntimeException）。
     */
    public Object invoke(String method, Class<?>[] types, Object[] args) {
        try {
            // getMethod finds public methods only, inherited ones included. types must match the
            // declared parameter types exactly, for example int.class rather than Integer.class.
            Method m = getClass().getMethod(method, types);
            return m.invoke(this, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            // Checked exceptions and Errors from the target method are wrapped; a missing method
            // or bad arguments reach the next catch instead.
            throw new RuntimeException(cause);
        } catch (Exception e) {
            throw new RuntimeException("cannot invoke " + method + " on " + getClass().getName(), e);
        }
    }
}
