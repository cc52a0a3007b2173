package com.s1.lib.statebutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout whose background shows one drawable while pressed and enabled, and another in every other
 * state.
 */
public final class StateButton extends RelativeLayout {
    
    protected static final String TAG = "StateButton";

    private Drawable normalDrawable;
    private Drawable pressedDrawable;

    public StateButton(Context context) {
        super(context);
    }

    private StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the drawables in their respective states and applies them to the button.
     *
     * @param normalDrawable The drawable to use as the "normal" state.
     * @param pressedDrawable The drawable to use as the "pressed" state.
     */
    private void setDrawables(Drawable normalDrawable, Drawable pressedDrawable) {
        this.normalDrawable = normalDrawable;
        this.pressedDrawable = pressedDrawable;

        setBackgroundDrawable(createStateDrawable());
    }

    /**
     * Applies a transparent normal state and the given pressed color; the normal color is not used.
     */
    public final void setPressedColor(int nomarlColor, int pressedColor) {
        normalDrawable = new ColorDrawable(Color.TRANSPARENT);
        pressedDrawable = new ColorDrawable(pressedColor);

        setBackgroundDrawable(createStateDrawable());
    }

    /**
     * Creates the {@link StateListDrawable} from the normal and pressed drawables.
     *
     * @return A {@link StateListDrawable} that can be used as the background of the button.
     */
    private Drawable createStateDrawable() {
        StateListDrawable drawable = new StateListDrawable();

        Drawable normal = normalDrawable;
        // Focus shows the normal drawable; only a press while enabled changes the look.
        Drawable focused = normalDrawable;
        Drawable pressed = pressedDrawable;
        // StateListDrawable uses the first entry whose states all match, so the pressed entry must
        // come before the enabled ones, which a pressed button also matches.
        drawable.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
        drawable.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
        drawable.addState(View.ENABLED_STATE_SET, normal);
        drawable.addState(View.FOCUSED_STATE_SET, focused);
        // The empty set matches every state, so it must stay last as the fallback, which also
        // covers a disabled button.
        drawable.addState(View.EMPTY_STATE_SET, normal);

        return drawable;
    }
}
