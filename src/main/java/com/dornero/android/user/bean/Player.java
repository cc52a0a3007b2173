/*
 * Plain public fields with no logic; they default to null and false.
 */
package com.dornero.android.user.bean;

/**
 * 玩家信息（账号信息里的 player）。
 */
public class Player {
    /** 十进制的玩家 id */
    public String id;
    public String nick_name;
    public String avatar_url;
    public boolean has_password;
}
