/*
 * Plain holder for the logged-in user's id, name and avatar URL.
 */
package com.dornero.android;

/**
 * 当前登录的用户。
 */
public class SkynetUser {
    public String userID;
    public String username;
    public String avatarUrl;
}
