/*
 * Plain data holder whose single public field holds a redirect address.
 */
package com.dornero.android.user.sina;

/**
 * 新浪微博登录请求的结果：微博登录页的地址。
 */
public class SocialLoginInfo {
    public String redirect;
}
