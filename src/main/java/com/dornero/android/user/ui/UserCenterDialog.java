/*
 * Builds the user center. buildFrame makes a title bar with a close button over a padded vertical
 * body, and addRow appends text rows to that body. The constructor adds one clickable row per
 * ENTRIES key, and each click passes the row's index to open, which maps it to the matching plugin
 * view. The two static helpers are also used by PlayerInfoDialog.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornero.android.user.impl.UserPlugin;
import com.s1.lib.statebutton.HeadBarView;
import com.s1.lib.utils.DisplayHelper;

/**
 * 用户中心（浮层按钮点开）：账号信息、玩家信息、公会和论坛四个入口。
 */
public class UserCenterDialog extends Dialog {
    /** 入口（标题的字符串键），顺序与 open 里的一致 */
    private static final String[] ENTRIES = { "string_account_info", "string_player_info", "idreamsky_title_guild",
            "string_forum" };

    public UserCenterDialog(final Activity activity, final UserPlugin plugin) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        LinearLayout body = buildFrame(this, activity, plugin, "string_user_center");
        for (int i = 0; i < ENTRIES.length; i++) {
            // The loop index is copied into a final local because the anonymous listener can only
            // capture final values. This gives each row its own index.
            final int entry = i;
            addRow(body, plugin.getString(ENTRIES[i]), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(plugin, activity, entry);
                }
            });
        }
    }

    private static void open(UserPlugin plugin, Activity activity, int entry) {
        switch (entry) {
        case 0:
            plugin.showAccountView(activity);
            break;
        case 1:
            plugin.showPlayerInfoView(activity);
            break;
        case 2:
            plugin.showGuildView(activity);
            break;
        // Any index past 2 lands here. An ENTRIES key added without a new case would therefore
        // open the forum.
        default:
            plugin.showForumView(activity);
        }
    }

    /**
     * 用户中心各对话框的框架：标题栏（标题和右边的关闭按钮）下面一个竖排的内容区，返回内容区。
     */
    static LinearLayout buildFrame(final Dialog dialog, Activity activity, UserPlugin plugin, String titleKey) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));
        HeadBarView headBar = new HeadBarView(activity, plugin);
        headBar.setTitle(plugin.getString(titleKey));
        headBar.setLeftButtonVisibility(View.GONE);
        headBar.setRightButtonDrawable(DisplayHelper.createStateDrawable(plugin.getDrawable("dgc_close_normal.png"),
                plugin.getDrawable("dgc_close_press.png")));
        headBar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(headBar);
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        // Ten dip is converted to pixels for the current screen, so the padding keeps the same
        // visual size across densities.
        int pad = new DisplayHelper(activity).dipToPx(10);
        body.setPadding(pad, pad, pad, pad);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The root becomes the dialog's content view, but the caller gets back the body to fill,
        // not the root.
        dialog.setContentView(root);
        return body;
    }

    /**
     * 内容区里的一行文字；listener 不为 null 时可点。
     */
    static TextView addRow(LinearLayout body, String text, View.OnClickListener listener) {
        TextView row = new TextView(body.getContext());
        row.setText(text);
        row.setTextColor(Color.parseColor("#333333"));
        // The size is given in sp, so it follows the user's font scale setting.
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Twelve dip above and below each row; no horizontal padding because the body already has
        // ten dip on each side.
        int pad = new DisplayHelper(body.getContext()).dipToPx(12);
        row.setPadding(0, pad, 0, pad);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        body.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
