/*
 * Puts a "用户中心" button on the left or right edge of the activity's content view and removes it
 * again. Both methods post their work to the UI thread, so callers may use any thread. The button
 * is found by the fixed FLOAT_VIEW_ID: a second show replaces the first instead of adding a
 * duplicate, and dismiss can find it. Tapping the button asks the "user" plugin to run
 * showUserCenter with the activity.
 */
package com.dornero.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;

/**
 * 游戏浮层插件（id 为 ToolExtra.ACTION_NAME）：在游戏界面边上显示一个小按钮。
 */
public class FloatViewPlugin extends Plugin {
    /**
     * Id given to the button; any other view under the content view with this id would also be
     * removed by show or dismiss.
     */
    static final int FLOAT_VIEW_ID = 0x0f10a7;

    public void showGameApp(final Activity activity, final boolean left) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                View old = content.findViewById(FLOAT_VIEW_ID);
                if (old != null) {
                    content.removeView(old);
                }
                TextView button = new TextView(activity);
                button.setId(FLOAT_VIEW_ID);
                button.setText("用户中心");
                button.setTextColor(Color.WHITE);
                // ARGB colour whose alpha 0xCC lets the game show faintly through the button.
                button.setBackgroundColor(0xCC3366CC);
                // 8 dp converted to pixels, e.g. 8 * 2.0 density = 16 px on each side.
                int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
                button.setPadding(pad, pad, pad, pad);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点浮层按钮打开用户中心
                        PluginManager.getDefault(null).findPlugin("user").invoke("showUserCenter",
                                new Class<?>[] { Activity.class }, new Object[] { activity });
                    }
                });
                // FrameLayout params: gravity places the button at the chosen edge, centred
                // vertically.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        (left ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
                content.addView(button, params);
            }
        });
    }

    public void dismissGameApp(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                // Unlike showGameApp, a null content view is tolerated here and nothing happens.
                View button = content == null ? null : content.findViewById(FLOAT_VIEW_ID);
                if (button != null) {
                    content.removeView(button);
                }
            }
        });
    }
}
