/*
 * Runnable that carries one clicked LoginItem. When run, it passes the item's type to the panel
 * held by the ButtonClickListener, which starts that type's plugin login.
 */
package com.dornero.android.user.impl;

/**
 * 点了面板上列出的一种登录方式：用它登录。
 */
final class LoginWithTypeTask implements Runnable {
    final ButtonClickListener listener;
    final com.dornero.android.user.bean.LoginItem item;

    LoginWithTypeTask(ButtonClickListener listener, com.dornero.android.user.bean.LoginItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        listener.panel.loginWithType(item.type);
    }
}
