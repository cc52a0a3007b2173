/*
 * Plain holder for a token key and its secret, both null by default.
 */
package com.dornero.android.user.bean;

/**
 * 注册或取令牌的结果：访问令牌和令牌密钥。
 */
public class RegisterInfo {
    public String token_key;
    public String token_secret;
}
