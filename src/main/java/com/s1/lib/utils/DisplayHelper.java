/*
 * Collects display helpers: two dp-to-pixel conversions, one using the system density and one
 * using the density of a Context captured at construction; a pressed/normal background builder
 * shared by the statebutton views; and a screen width lookup.
 */
package com.s1.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.StateSet;

/**
 * dp 与像素的换算，按下/常态两态的背景，屏幕尺寸。
 */
public final class DisplayHelper {
    /**
     * Read once in the constructor; this instance does not see later density changes.
     */
    private final float density;

    public DisplayHelper(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 按系统屏幕密度把 dp 换算成像素（四舍五入）。
     */
    public static int dpToPx(int dp) {
        // Uses the system resources rather than an app Context, so the result can differ from
        // dipToPx when the app's resources report another density. At density 1.5, 10 dp gives 15
        // px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按构造时 Context 的屏幕密度把 dip 换算成像素（四舍五入）。
     */
    public int dipToPx(float dip) {
        return (int) (dip * density + 0.5f);
    }

    /**
     * 按下（且可用）时显示 pressed，其余状态显示 normal。
     * StateListDrawable 取第一个匹配的状态，所以按下的一项在前，空状态集放最后兜底。
     */
    public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        // These three entries and the wildcard all show normal. A pressed but disabled view misses
        // the first entry and also ends on normal.
        drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, normal);
        drawable.addState(new int[] { android.R.attr.state_enabled }, normal);
        drawable.addState(new int[] { android.R.attr.state_focused }, normal);
        drawable.addState(StateSet.WILD_CARD, normal);
        return drawable;
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ScreenSize size = new ScreenSize();
        size.width = metrics.widthPixels;
        return size;
    }

    /**
     * 屏幕尺寸，单位像素。
     */
    public static final class ScreenSize {
        public int width;
    }
}
