/*
 * Feedback dialog built on ServiceDialog. The constructor puts a multi-line field and a submit
 * button into the scrollable body. A click passes the trimmed text to submit, which refuses empty
 * text with a toast; otherwise it POSTs the text as content to game/v2/feedback. On success it
 * toasts and closes the dialog. On failure it toasts the error and leaves the dialog open with the
 * text kept.
 */
package com.dornero.android.online.service.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ServerError;
import com.dornero.android.online.service.impl.OnlineServicePlugin;

import java.util.HashMap;

/**
 * 客服反馈：填写问题后提交给服务器，提交过的问题在“我的问题”里查看。
 */
final class FeedbackDialog extends ServiceDialog {
    static final int CONTENT_ID = 235790;

    static final int SUBMIT_ID = 235791;

    private final EditText contentEdit;

    FeedbackDialog(Context context) {
        super(context);
        final OnlineServicePlugin plugin = OnlineServicePlugin.getInstance();
        setTitle(plugin.getString("dgc_pop_cs_feedback"));

        contentEdit = new EditText(context);
        contentEdit.setId(CONTENT_ID);
        contentEdit.setHint(plugin.getString("dgc_feedback_hint"));
        // At least four lines tall; the field still grows with longer text because its height is
        // WRAP_CONTENT.
        contentEdit.setMinLines(4);
        body.addView(contentEdit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button submit = new Button(context);
        submit.setId(SUBMIT_ID);
        submit.setText(plugin.getString("dgc_feedback_submit"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is clicked, not when the dialog is built.
                submit(contentEdit.getText().toString().trim());
            }
        });
        body.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void submit(String content) {
        final OnlineServicePlugin plugin = OnlineServicePlugin.getInstance();
        // Text of only spaces was trimmed to empty, so it is refused here without sending a
        // request.
        if (TextUtils.isEmpty(content)) {
            plugin.makeToast(plugin.getString("dgc_feedback_empty"));
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        RequestHelper.request("POST", "game/v2/feedback", params, 257, null, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                plugin.makeToast(plugin.getString("dgc_feedback_sent"));
                // dismiss only runs once the server has accepted the text, so after a failure the
                // user can send again.
                dismiss();
            }

            @Override
            public void onFailure(ServerError error) {
                // The error's toString is shown to the user unchanged.
                plugin.makeToast(error.toString());
            }
        });
    }
}
