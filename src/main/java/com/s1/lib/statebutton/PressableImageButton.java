/*
 * An ImageView made clickable so that touches set its pressed state, which switches the two-state
 * background from DisplayHelper.createStateDrawable.
 */
package com.s1.lib.statebutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.s1.lib.utils.DisplayHelper;

/**
 * 可点的图片按钮：背景按下时为 pressed，其余状态为 normal；按钮上的图用 setImageDrawable 设置。
 */
public class PressableImageButton extends ImageView {

    public PressableImageButton(Context context, Drawable normal, Drawable pressed) {
        super(context);
        // ImageView is not clickable by default; without this the pressed background would never
        // show.
        setClickable(true);
        setBackgroundDrawable(DisplayHelper.createStateDrawable(normal, pressed));
    }
}
