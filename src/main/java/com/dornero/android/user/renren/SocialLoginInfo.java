/*
 * Plain data holder with two public string fields for a token pair.
 */
package com.dornero.android.user.renren;

/**
 * 人人登录请求（sns/social_login）的结果：访问令牌和令牌密钥。
 */
public class SocialLoginInfo {
    public String token_key;
    public String token_secret;
}
