/*
 * Lists the questions the user has submitted. The constructor sets the title and sends a GET to
 * game/v2/my_question. On success, showQuestions adds one text line per list entry. The request is
 * sent before the caller shows the dialog, so entries can appear after it is already visible.
 */
package com.dornero.android.online.service.ui;

import android.content.Context;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ServerError;
import com.dornero.android.online.service.impl.OnlineServicePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 我的问题：列出提交过的反馈，内容向服务器取。
 */
final class MyQuestionDialog extends ServiceDialog {

    MyQuestionDialog(Context context) {
        super(context);
        setTitle(OnlineServicePlugin.getInstance().getString("dgc_my_question"));
        RequestHelper.request("GET", "game/v2/my_question", new HashMap<String, Object>(), 257, null,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response is cast to String and parsed as JSON text in showQuestions.
                        showQuestions((String) response);
                    }

                    @Override
                    public void onFailure(ServerError error) {
                        // On failure the dialog stays open with only its title.
                        OnlineServicePlugin.getInstance().makeToast(error.toString());
                    }
                });
    }

    /**
     * 应答为 {code:200, list:[{content}]}。
     */
    private void showQuestions(String response) {
        OnlineServicePlugin plugin = OnlineServicePlugin.getInstance();
        try {
            JSONArray list = new JSONObject(response).getJSONArray("list");
            // An empty list gets a single placeholder line instead.
            if (list.length() == 0) {
                addText(plugin.getString("dgc_no_question"));
            }
            for (int i = 0; i < list.length(); i++) {
                // An entry without content throws. The entries after it are skipped and the parse
                // error is shown as a toast, while lines already added stay.
                addText(list.getJSONObject(i).getString("content"));
            }
        } catch (JSONException e) {
            plugin.makeToast(e.toString());
        }
    }
}
