package com.dornero.android.user.qq;

/**
 * QQ 登录请求（sns/social_login）的结果：QQ 登录页的地址。
 */
public class SocialLoginInfo {
    public String redirect;
}
