/*
 * Base dialog for the service dialogs. The constructor builds, in code, a white padded column with
 * a centered title above a ScrollView, whose inner column body holds the content. Subclasses fill
 * body directly or through addText, and set the heading through setTitle.
 */
package com.dornero.android.online.service.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornero.android.online.service.impl.OnlineServicePlugin;

/**
 * 客服页面的对话框外框：上面是标题，下面是可滚动的内容区 body。
 */
class ServiceDialog extends Dialog {
    private final TextView titleView;

    final LinearLayout body;

    ServiceDialog(Context context) {
        super(context);
        // Must run before setContentView; Android rejects window feature requests made after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        OnlineServicePlugin plugin = OnlineServicePlugin.getInstance();
        // 15 pixels as measured on hdpi images. For example, on a density 2.0 screen: 15 * 2 / 1.5
        // + 0.5 = 20.5, so 20.
        int padding = plugin.fitToImage(15);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(context);
        // A ScrollView may hold only one child, so all content goes into this column.
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(body, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same padding also separates the title from the content.
        scrollParams.topMargin = padding;
        root.addView(scroll, scrollParams);

        setContentView(root);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument
     * lands here on the custom title view, while any other CharSequence would go to the window
     * title, which is turned off.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 在内容区末尾加一段文字。
     */
    TextView addText(CharSequence text) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setText(text);
        body.addView(tv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Returned so callers such as HelpDialog can change the text later.
        return tv;
    }
}
