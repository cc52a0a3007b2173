/*
 * Finishes or fails the background account retrieval on the shared UserPlugin. On success it
 * stores the account, builds a User from the player and delivers it to the one-shot login handler
 * and to every queued background handler. It then unregisters the network receiver and marks the
 * account as retrieved. On failure it counts the attempt and sends an ERROR result to the queued
 * handlers, then retries unless the server detail asks it not to.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.bean.Player;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountRetrieveCallback implements UserPlugin.AccountCallback {
    final UserPlugin plugin;

    AccountRetrieveCallback(UserPlugin plugin) {
        this.plugin = plugin;
    }

    public final void onSuccess(Account account) {
        plugin.closeLoadingBar();
        plugin.account = account;
        Player player = account.player;
        plugin.getUserHelper().saveUser(player.nick_name, player.id);
        // Integer.valueOf parses the player id string, so a non-numeric id throws
        // NumberFormatException here, before the user is built or any handler is told.
        CalbeDexAPI.onSessionStartEvent(Integer.valueOf(player.id));
        plugin.user = new UserPlugin.User();
        plugin.user.avatarUrl = player.avatar_url;
        plugin.user.username = player.nick_name;
        plugin.user.userID = player.id;
        // The login handler is nulled after one delivery, so a later success does not answer the
        // same request twice.
        if (plugin.loginHandler != null) {
            plugin.loginHandler.onHandlePluginResult(PluginResult.from(plugin.user));
            plugin.loginHandler = null;
        }
        if (plugin.backgroundHandlers != null) {
            for (Iterator iterator = plugin.backgroundHandlers.iterator(); iterator.hasNext();) {
                PluginResultHandler handler = (PluginResultHandler) iterator.next();
                handler.onHandlePluginResult(PluginResult.from(plugin.user));
            }
            // Clearing and then nulling the list means each queued handler is answered once; a
            // repeated success finds the field null and skips this block.
            plugin.backgroundHandlers.clear();
            plugin.backgroundHandlers = null;
        }
        String str = "account retrieved, unregister the network receiver.";
        if (SkynetConfig.DEBUG_VERSION && str != null) {
            Log.i("UserPlugin", str.toString());
        }
        // Only success unregisters the receiver; onFail leaves it registered.
        plugin.unregisterReceiver();
        plugin.notifyLoginProcessStatus(false);
        plugin.accountRetrieved = true;
    }

    public final void onFail(ServerError error) {
        plugin.closeLoadingBar();
        // The failure count only grows in this class; nothing here resets it.
        plugin.bgLoginFailCount += 1;
        String str = "background login failed " + plugin.bgLoginFailCount
                + " times";
        if (SkynetConfig.DEBUG_VERSION && str != null) {
            Log.w("UserPlugin", str.toString());
        }
        if (plugin.backgroundHandlers != null) {
            CharSequence str2 = plugin.backgroundHandlers.size() + " background handlers depended on";
            if (SkynetConfig.DEBUG_VERSION && str2 != null) {
                Log.d("UserPlugin", str2.toString());
            }
            for (Iterator iterator = plugin.backgroundHandlers.iterator(); iterator.hasNext();) {
                PluginResultHandler handler = (PluginResultHandler) iterator.next();
                handler
                        .onHandlePluginResult(new PluginResult(
                                PluginResult.Status.ERROR, error
                                        .toString()));
            }
            plugin.backgroundHandlers.clear();
            plugin.backgroundHandlers = null;
        }
        plugin.notifyLoginProcessStatus(false);
        // The retry decision parses err_detail as JSON. For example, {"result":{"code":1}} returns
        // without a retry, while {"result":{"code":0}} or a detail with no "result" key calls
        // retryBgLogin. A detail that is not JSON, or a result object without an int "code", ends
        // in the catch and gets no retry.
        try {
            JSONObject detail = new JSONObject(error.err_detail);
            if (detail.has("result")) {
                Object result = detail.get("result");
                // code 1 in the result means no retry is wanted
                if ((result instanceof JSONObject)
                        && (((JSONObject) result).getInt("code") == 1)) {
                    return;
                }
            }
            plugin.retryBgLogin();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
