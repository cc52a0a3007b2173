/*
 * Builds a fixed title bar in code. init places a left ImageView at the left edge, a horizontal
 * LinearLayout holding the logo and the title in the centre, and a right ImageView at the right
 * edge, all vertically centred. The two constructors differ only in where the three default
 * drawables come from, a Plugin or a ResourceManager, and both hand them to init. The public
 * setters then change the text, images, listeners and visibility of these children; they rely on
 * the views init creates, which both constructors make before returning.
 */
package com.s1.lib.statebutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.utils.DisplayHelper;

/**
 * 标题栏：左边按钮（返回）、居中的图标和标题、右边按钮（帮助或关闭）。
 * 默认的返回按钮和图标取插件资源里的 dgc_back_normal.png / dgc_back_pressed.png 和 dgc_icon_logo.png，
 * 插件没有这些图时按钮和图标为空，可用 setLeftButtonDrawable / setRightButtonDrawable 设置。
 * 加入父布局时未给 LayoutParams 则为横向填满、高 50dp。
 */
public class HeadBarView extends RelativeLayout {
    /**
     * Bar height in dp; dipToPx turns it into pixels, e.g. 75 px at density 1.5 (50 × 1.5 + 0.5 =
     * 75.5, truncated).
     */
    private static final int HEIGHT_DP = 50;
    /**
     * Gap between each side button and the bar edge; half of it separates the logo from the title.
     */
    private static final int SIDE_MARGIN_DP = 10;

    /**
     * Created once in init and kept so the setters can reach them; none is replaced afterwards.
     */
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView icon;
    private TextView title;

    public HeadBarView(Context context, Plugin plugin) {
        super(context);
        init(plugin.getDrawable("dgc_back_normal.png"), plugin.getDrawable("dgc_back_pressed.png"),
                plugin.getDrawable("dgc_icon_logo.png"));
    }

    public HeadBarView(Context context, ResourceManager resourceManager) {
        super(context);
        init(resourceManager.getDrawable("dgc_back_normal.png"), resourceManager.getDrawable("dgc_back_pressed.png"),
                resourceManager.getDrawable("dgc_icon_logo.png"));
    }

    /**
     * Children are added in the order left button, centre group, right button, so getChildAt(0),
     * (1) and (2) return them in that order; callers that index the bar's children depend on it.
     */
    private void init(Drawable backNormal, Drawable backPressed, Drawable logo) {
        DisplayHelper displayHelper = new DisplayHelper(getContext());
        // Default size for when the bar is added without its own params; LayoutParams passed to
        // addView replace it.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                displayHelper.dipToPx(HEIGHT_DP)));
        // At density 1.5 this is 15 px (10 × 1.5 + 0.5 = 15.5, truncated).
        int margin = displayHelper.dipToPx(SIDE_MARGIN_DP);

        leftButton = new ImageView(getContext());
        leftButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // With no back image the left button stays empty, yet it is still laid out, and setting a
        // listener makes it clickable.
        if (backNormal != null) {
            leftButton.setImageDrawable(DisplayHelper.createStateDrawable(backNormal, backPressed));
        }
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.leftMargin = margin;
        addView(leftButton, leftParams);

        // 图标和标题放在一行里一起居中
        LinearLayout center = new LinearLayout(getContext());
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(getContext());
        icon.setImageDrawable(logo);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer halving: 15 px gives 7 px between logo and title.
        iconParams.rightMargin = margin / 2;
        center.addView(icon, iconParams);
        title = new TextView(getContext());
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // A long title stays on one line, cut with an ellipsis, instead of wrapping past the fixed
        // bar height.
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        center.addView(title);
        LayoutParams centerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred against the whole bar, not between the buttons, so hiding a side button does not
        // shift the title.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(center, centerParams);

        // Starts without an image and shows nothing until setRightButtonDrawable is called.
        rightButton = new ImageView(getContext());
        rightButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        rightParams.rightMargin = margin;
        addView(rightButton, rightParams);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * With GONE the LinearLayout also drops the logo's right margin, so the title alone is
     * centred; INVISIBLE keeps the logo's space.
     */
    public void setIconVisibility(int visibility) {
        icon.setVisibility(visibility);
    }

    public void setLeftButtonListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * 左边按钮的图，常用 DisplayHelper.createStateDrawable 做的两态图。
     */
    public void setLeftButtonDrawable(Drawable drawable) {
        leftButton.setImageDrawable(drawable);
    }

    /**
     * GONE and INVISIBLE look the same here, because the centre group is positioned against the
     * parent, not against this button.
     */
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setRightButtonListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonDrawable(Drawable drawable) {
        rightButton.setImageDrawable(drawable);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }
}
