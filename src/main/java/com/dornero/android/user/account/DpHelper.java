/*
 * Size and text helper for account screens. It converts dp to pixels, scales sizes to the screen's
 * short side, and passes toasts and string lookups to the plugin.
 */
package com.dornero.android.user.account;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;

/**
 * 界面工具：dp 换算、按屏幕缩放尺寸，以及插件的提示和字符串。
 */
public class DpHelper {
    /** scaleSize 的基准屏宽（像素） */
    private static final float BASE_WIDTH = 480f;

    private final Context context;
    private final Plugin plugin;

    public DpHelper(Activity activity, Plugin plugin) {
        // With no activity, screen metrics come from the plugin's application context.
        this.context = activity != null ? activity : plugin.getApplicationContext();
        this.plugin = plugin;
    }

    public int dpToPx(float dp) {
        // Example: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, cut to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按屏幕短边与 480 像素之比缩放。
     */
    public int scaleSize(int size) {
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        // Example: on 720x1280, size 100 gives 100 * 720 / 480 + 0.5 = 150.5, so 150. Landscape
        // gives the same result because the short side is used.
        return (int) (size * Math.min(w, h) / BASE_WIDTH + 0.5f);
    }

    public void makeToast(String text) {
        plugin.makeToast(text);
    }

    public String getString(String key) {
        return plugin.getString(key);
    }
}
