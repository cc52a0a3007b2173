/*
 * Plain holder for a saved account's login data; all fields start as null.
 */
package com.dornero.android.user.bean;

/**
 * 本机保存的一个登录过的账号。
 */
public class LedouAccounts {
    public String username;
    public String appkey;
    public String openid;
    public String token;
    public String secret;

    public LedouAccounts() {
    }
}
