package com.dornero.android.user.bean;

/**
 * account/basic_info 返回的账号信息。
 */
public class Account {
    public Player player;

    /** 支付分组，登录后由 payment group 请求写入 */
    public String paymentGroup;
}
