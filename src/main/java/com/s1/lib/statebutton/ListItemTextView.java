/*
 * A TextView whose background and text colour follow its pressed and selected states; both helpers
 * build state lists that the view switches between by itself.
 */
package com.s1.lib.statebutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.s1.lib.utils.DisplayHelper;

/**
 * 列表项或按钮用的文字：背景和文字颜色随按下状态变化。
 */
public class ListItemTextView extends TextView {

    public ListItemTextView(Context context) {
        super(context);
    }

    /**
     * 按下时显示 pressed 背景，其余状态显示 normal 背景。
     */
    public void setStateBackgrounds(Drawable normal, Drawable pressed) {
        setBackgroundDrawable(DisplayHelper.createStateDrawable(normal, pressed));
    }

    /**
     * 按下或选中时文字为 selected 颜色，其余状态为 normal 颜色。
     */
    public void setStateTextColors(int normal, int selected) {
        // ColorStateList uses the first entry that matches, so the empty set, which matches every
        // state, must stay last. A pressed but disabled view gets the normal colour, because the
        // first entry needs both pressed and enabled.
        int[][] states = new int[][] {
                View.PRESSED_ENABLED_STATE_SET,
                View.SELECTED_STATE_SET,
                View.EMPTY_STATE_SET
        };
        int[] colors = new int[] { selected, selected, normal };
        setTextColor(new ColorStateList(states, colors));
    }
}
