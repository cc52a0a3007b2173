/*
 * Base class for plugins that log in with a third-party account. activate pulls the UI helper, the
 * resources and UserPlugin.socialLoginHandler from the UserPlugin singleton, then calls the
 * subclass's start. Subclasses show their panels through showLoginDialog, which keeps the dialog
 * in loginDialog so it can be dismissed later.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.ext.api.ActivatablePlugin;

/**
 * 第三方登录插件（QQ、人人、新浪微博）的共同部分。UserPlugin 经 ActivatePluginTask 激活它；
 * 它在登录界面之上显示自己的面板，把换来的令牌对（OK，Map {token_key, token_secret}）或取消交回 UserPlugin。
 */
abstract class SocialUserPlugin extends Plugin implements ActivatablePlugin {
    /** 提示、等待框和主线程：都由 UserPlugin 做 */
    UserPlugin uiHelper;
    ResourceManager res;
    Dialog loginDialog;
    PluginResultHandler resultListener;

    @Override
    public void activate() {
        // These fields are filled before start runs, so start and the panels may rely on them.
        uiHelper = UserPlugin.getInstance();
        res = uiHelper.getResourceManager();
        resultListener = uiHelper.socialLoginHandler;
        start();
    }

    /**
     * 开始这种方式的登录（在主线程）。
     */
    abstract void start();

    /**
     * 在登录界面之上显示面板；返回键取消时 onCancel 得到通知。
     */
    void showLoginDialog(View panel, DialogInterface.OnCancelListener onCancel) {
        Dialog dialog = new Dialog(uiHelper.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setOnCancelListener(onCancel);
        // The reference is stored before show, and each call replaces the previous one.
        loginDialog = dialog;
        dialog.show();
    }

    /**
     * 面板上的关闭按钮（只关闭面板，回到登录界面）。
     */
    Button closeButton(Context context, View.OnClickListener listener) {
        Button close = new Button(context);
        close.setText(res.getString("string_close"));
        close.setOnClickListener(listener);
        return close;
    }
}
