/*
 * Holds three account security flags, all false until the object is filled in.
 */
package com.dornero.android.user.bean;

/**
 * 账号的隐私信息。
 */
public class PrivacyInfo {
    /** 是否设置了密码 */
    public boolean has_password;
    /** 是否绑定了手机 */
    public boolean has_mobile;
    /** 是否设置了密保问题 */
    public boolean has_question;

    public PrivacyInfo() {
    }
}
