package com.dornero.android.user.bean;

/**
 * 账号的隐私信息。
 */
public class PrivacyInfo {
    /** 是否设置了密码 */
    public boolean has_password;

    public PrivacyInfo() {
    }
}
