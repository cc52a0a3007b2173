package com.dornero.android.user.bean;

/**
 * 登录结果：游戏用的 open id 和会话 id。
 */
public class SocialLoginId {
    public String openid;
    public String sessionid;
}
