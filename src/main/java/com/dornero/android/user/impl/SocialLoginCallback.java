/*
 * Builds the login options from the server's social-login reply, then posts a task that shows the
 * main panel. On success, each result element becomes a SocialLoginBean, and every candidate item
 * with a matching type is appended to plugin.loginItems. On failure, only candidates of types 2 to
 * 4 are added. Both paths set socialLoginFailed first.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.LoginItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SocialLoginCallback implements RequestCallback {
    final UserPlugin plugin;

    final List beans;

    SocialLoginCallback(UserPlugin plugin, List beans) {
        this.plugin = plugin;
        this.beans = beans;
    }

    public final void onSuccess(Object result) {
        CharSequence message = "social login=" + String.valueOf(result);
        if (SkynetConfig.DEBUG_VERSION
                && (message != null)) {
            Log.d("UserPlugin", message.toString());
        }
        plugin.socialLoginFailed = false;
        // The result must be an ArrayList; each element is turned back into text with
        // String.valueOf and then parsed by Gson, so each element's string form must be valid JSON
        // for SocialLoginBean.
        ArrayList arr = (ArrayList) result;
        for (int i = 0; i < arr.size(); i++) {
            Gson gson = new Gson();
            String json = String.valueOf(arr.get(i));
            UserPlugin.SocialLoginBean socialLoginBean = (UserPlugin.SocialLoginBean) gson
                    .fromJson(json,
                            UserPlugin.SocialLoginBean.class);
            // Matches are appended in server order and then in candidate order, so a type returned
            // twice adds its item twice; this class only ever adds to loginItems.
            Iterator iterator = beans
                    .iterator();
            while (iterator.hasNext()) {
                LoginItem item = (LoginItem) iterator
                        .next();
                if (item.type == socialLoginBean.type) {
                    plugin.loginItems.add(item);
                    CharSequence itemMessage = "social login final bean="
                            + item.type;
                    if (SkynetConfig.DEBUG_VERSION
                            && (itemMessage != null)) {
                        Log.d("UserPlugin", itemMessage.toString());
                    }
                }
            }
        }
        // Showing the panel goes through plugin.post rather than a direct call, as on the failure
        // path.
        plugin.post(new SocialLoginSuccessTask(
                this));
    }

    public final void onFailure(ServerError e) {
        CharSequence message = "social login=" + String.valueOf(e);
        if (SkynetConfig.DEBUG_VERSION
                && (message != null)) {
            Log.d("UserPlugin", message.toString());
        }
        plugin.socialLoginFailed = true;
        Iterator iterator = beans
                .iterator();
        while (iterator.hasNext()) {
            LoginItem item = (LoginItem) iterator
                    .next();
            // For example, candidates of types 1, 3 and 6 leave only the type 3 item.
            if ((2 <= item.type) && (4 >= item.type)) {
                plugin.loginItems.add(item);
                CharSequence itemMessage = "social login final bean="
                        + item.type;
                if (SkynetConfig.DEBUG_VERSION
                        && (itemMessage != null)) {
                    Log.d("UserPlugin", itemMessage.toString());
                }
            }
        }
        plugin.post(new SocialLoginFailureTask(
                this));
    }

}
