/*
 * Contract of the user plugin. Login, account switching and guest login each take an Activity, an
 * extra string and a PluginResultHandler for the outcome. The remaining calls read user state, set
 * a listener or commit game time.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 用户插件（登录、账号、防沉迷）对外接口，插件id为 "user"。
 */
public interface UserInterface extends PluginInterface {
    PluginResult getSkynetUser();

    void setPreventInfatuateListener(PluginResultHandler handler);

    void commitGameTime();

    void showLoginView(Activity activity, String extraInfo, PluginResultHandler handler);

    void switchAccount(Activity activity, String extraInfo, PluginResultHandler handler);

    void guestLogin(Activity activity, String extraInfo, PluginResultHandler handler);

    void showGuildView(Activity activity);

    Object getExtendValue(String key);

    boolean isAuthorized();
}
