/*
 * Help dialog with a single text view, created empty, that is filled with HTML rendered by
 * Html.fromHtml.
 */
package com.dornero.android.online.service.ui;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * 常见问题：显示 HTML 格式的帮助内容。
 */
final class HelpDialog extends ServiceDialog {
    private final TextView contentView;

    HelpDialog(Context context) {
        super(context);
        contentView = addText("");
    }

    /**
     * 换上内容；对话框还没显示时显示出来（showHelpDialog 只设内容，不另外调 show）。
     */
    void setContent(String content) {
        // Calling this again replaces the text rather than adding another view.
        contentView.setText(Html.fromHtml(content));
        if (!isShowing()) {
            show();
        }
    }
}
