package com.dornero.android.user.ui;

import com.calbedex.util.LogUtil;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the forum reply into exactly one plugin result. Status 1 gives OK carrying "idsam". Any
 * other status, unparsable text or a missing key gives ERROR.
 */
final class BbsResultCallback implements RequestCallback {
    final ForumDialog dialog;
    final PluginResultHandler resultHandler;

    BbsResultCallback(ForumDialog forumdialog, PluginResultHandler pluginresulthandler) {
        dialog = forumdialog;
        resultHandler = pluginresulthandler;
    }

    @Override
    public final void onSuccess(Object obj) {
        LogUtil.debug(dialog.tag, (new StringBuilder("bbs object=")).append(obj).toString());
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(String.valueOf(obj));
            // A missing "status" or "idsam" throws JSONException and falls through to the ERROR
            // result below.
            if (1 == jsonobject.getInt("status")) {
                String s = jsonobject.getString("idsam");
                resultHandler.onHandlePluginResult(new PluginResult(
                    com.s1.lib.plugin.PluginResult.Status.OK, s));
                return;
            }
            resultHandler.onHandlePluginResult(new PluginResult(com.s1.lib.plugin.PluginResult.Status.ERROR));
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultHandler.onHandlePluginResult(new PluginResult(com.s1.lib.plugin.PluginResult.Status.ERROR));
    }

    @Override
    public final void onFailure(ServerError servererror) {
        LogUtil.debug(dialog.tag, (new StringBuilder("bbs error=")).append(servererror.err_detail).toString());
        resultHandler.onHandlePluginResult(new PluginResult(com.s1.lib.plugin.PluginResult.Status.ERROR));
    }
}
