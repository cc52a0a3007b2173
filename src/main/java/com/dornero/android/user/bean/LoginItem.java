/*
 * Holds one login method, identified only by its integer type.
 */
package com.dornero.android.user.bean;

/**
 * 登录面板上的一种登录方式。
 */
public class LoginItem {
    public int type;

    public LoginItem(int type) {
        this.type = type;
    }
}
