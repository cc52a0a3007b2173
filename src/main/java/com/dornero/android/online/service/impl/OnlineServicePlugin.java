/*
 * Singleton plugin behind online customer service. onInitialize loads its drawables and strings
 * from assets, fitToImage scales sizes measured on hdpi images to this screen, and
 * showOnlineService opens the service activity. getResourceManager returns null until onInitialize
 * has run.
 */
package com.dornero.android.online.service.impl;

import android.content.Context;
import android.content.Intent;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.OnlineServiceInterface;
import com.dornero.android.online.service.ui.CustomerServiceActivity;

/**
 * 在线客服插件（id "online_service"）。资源在 assets 的 skynet/online_service 下。
 */
public class OnlineServicePlugin extends Plugin implements OnlineServiceInterface {
    private static final String RESOURCE_DIR = "skynet/online_service";

    /** 图片按 hdpi（密度 1.5）绘制 */
    private static final float IMAGE_DENSITY = 1.5f;

    private static OnlineServicePlugin instance;

    private ResourceManager resourceManager;

    /**
     * Synchronized, so threads calling at the same moment still share one lazily created instance.
     */
    public static synchronized OnlineServicePlugin getInstance() {
        if (instance == null) {
            instance = new OnlineServicePlugin();
        }
        return instance;
    }

    @Override
    protected void onInitialize(Context context) {
        resourceManager = new ResourceManager(context);
        // Only the hdpi drawable folder is registered, which is why fitToImage divides by 1.5.
        resourceManager.addDrawableDirs(RESOURCE_DIR, new String[] { "drawable-hdpi" });
        resourceManager.loadValues(RESOURCE_DIR, "string", "values.xml");
        // load is called after every directory and value file has been registered.
        resourceManager.load();
    }

    @Override
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * 把按 hdpi 图片量出的像素换算成本机屏幕的像素（四舍五入）。
     */
    public int fitToImage(int imagePx) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Example: 15 image pixels on a density 3.0 screen give 15 * 3.0 / 1.5 + 0.5 = 30.5, cut
        // to 30. On density 1.0 they give 10.5, so 10.
        return (int) (imagePx * density / IMAGE_DENSITY + 0.5f);
    }

    /**
     * 可在任意线程调用：在新任务里打开客服页面。
     */
    @Override
    public void showOnlineService() {
        Intent intent = new Intent(getApplicationContext(), CustomerServiceActivity.class);
        // NEW_TASK is required because the application context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
}
