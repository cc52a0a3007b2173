/*
 * Turns the raw reply of a forum request into a plugin result for the handler given at
 * construction. A JSON body whose status is 1 gives an OK result carrying its idsam string. Any
 * other status, unparsable text or server failure gives a bare ERROR result. The dialog is used
 * only for its log tag.
 */
package com.dornero.android.user.ui;

import com.calbedex.util.LogUtil;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class BbsResultCallback implements RequestCallback {
    final ForumDialog dialog;
    final PluginResultHandler resultHandler;

    BbsResultCallback(ForumDialog dialog, PluginResultHandler resultHandler) {
        this.dialog = dialog;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onSuccess(Object response) {
        LogUtil.debug(dialog.tag, (new StringBuilder("bbs object=")).append(response).toString());
        JSONObject json = null;
        try {
            // String.valueOf turns a null response into the text "null", which does not parse as
            // an object and so ends in ERROR.
            json = new JSONObject(String.valueOf(response));
            if (1 == json.getInt("status")) {
                String idsam = json.getString("idsam");
                resultHandler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.OK, idsam));
                return;
            }
            resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, such as a missing status or idsam key, because both
        // other branches return.
        resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
    }

    @Override
    public final void onFailure(ServerError error) {
        LogUtil.debug(dialog.tag, (new StringBuilder("bbs error=")).append(error.err_detail).toString());
        resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
    }
}
