/*
 * Applies a background login result to the auto-login dialog, which it reaches through the
 * callback's runnable. Success reports an event, may store the new credentials, and completes the
 * login. Failure may show the server message and then returns to the login view. The dialog is
 * dismissed in both cases.
 */
package com.dornero.android.user.ui;

import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.account.LedouAccountManager;

import org.json.JSONObject;

final class BackgroundLoginResultHandler implements Runnable {

    final AutoLoginCallback owner;

    final PluginResult result;

    BackgroundLoginResultHandler(AutoLoginCallback owner, PluginResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        if (result.getStatus() == PluginResult.Status.OK) {
            CalbeDexAPI.onActionReportEvent(1008);
            if (SkynetConfig.DEBUG_VERSION) {
                Log.d(owner.runnable.dialog.tag, "后台登陆成功" + result.getMessage());
            }

            // Only when SDK_TYPE is 1 are the username, token and secret copied from the user
            // helper into the dialog's account and saved before onLoginSuccess runs.
            if (SkynetConfig.SDK_TYPE == 1) {
                owner.runnable.dialog.account.username = owner.runnable.dialog.plugin.getUserHelper().getUserName();
                owner.runnable.dialog.account.token = owner.runnable.dialog.plugin.getUserHelper().getToken();
                owner.runnable.dialog.account.secret = owner.runnable.dialog.plugin.getUserHelper().getSecret();
                LedouAccountManager.getInstance().savePrivateAccount(owner.runnable.dialog.plugin.getApplicationContext(),
                        owner.runnable.dialog.account);
            }
            owner.runnable.dialog.onLoginSuccess();
        } else {

            if (SkynetConfig.DEBUG_VERSION) {
                Log.d(owner.runnable.dialog.tag, "后台登陆失败" + result.getMessage());
            }
            // the failure message is shown unless the server's result code is 1
            boolean showError = true;
            // Parsing failures keep showError true, so a plain-text message, a non-object result
            // or a missing code all show the error; for example {"result":{"code":1}} hides it,
            // while {"result":{"code":5}} shows it.
            try {
                JSONObject json = new JSONObject(result.getMessage());
                if (json.has("result")) {
                    Object obj = json.get("result");
                    if (obj instanceof JSONObject) {
                        int code = ((JSONObject) obj).getInt("code");
                        if (code == 1) {
                            showError = false;
                        } else {
                            showError = true;
                        }
                    }
                }
            } catch (Exception e) {
                if (SkynetConfig.DEBUG_VERSION)
                    e.printStackTrace();
            }

            if (showError) {
                AutoLoginDialog.showError(owner.runnable.dialog, result.getMessage());
            }
            // The login view is shown whether or not the error message was displayed.
            owner.runnable.dialog.plugin.showLoginView();
        }
        owner.runnable.dialog.dismiss();
    }
}
