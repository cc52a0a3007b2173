/*
 * Thin wrapper that reads and writes the last login's name, id, token and secret in a SkynetCache.
 * Every setter commits at once so the values persist.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestSigner;
import com.s1.lib.internal.SkynetCache;

/**
 * 最近登录的用户：用户名、玩家 id 和当前令牌，保存在 SkynetCache 里，下次启动仍可读取。
 */
public class UserHelper {
    private static final String KEY_USER_NAME = "last_login_nick_name";
    private static final String KEY_USER_ID = "last_login_user_id";

    private final SkynetCache cache;

    UserHelper(SkynetCache cache) {
        this.cache = cache;
    }

    public String getUserName() {
        // Values are cast to String, so anything stored under these keys must be a String or null.
        return (String) cache.get(KEY_USER_NAME);
    }

    public String getUserId() {
        return (String) cache.get(KEY_USER_ID);
    }

    /**
     * @return 最近登录的玩家 id，没有时为 "default"
     */
    public String getLastUserId() {
        String id = getUserId();
        // Before any saveUser, this returns "default".
        return id != null ? id : "default";
    }

    public String getToken() {
        return (String) cache.get(RequestSigner.KEY_TOKEN);
    }

    public String getSecret() {
        return (String) cache.get(RequestSigner.KEY_TOKEN_SECRET);
    }

    /**
     * 记下刚取到账号信息的用户。
     */
    public void saveUser(String nickname, String id) {
        cache.put(KEY_USER_NAME, nickname);
        cache.put(KEY_USER_ID, id);
        cache.commit();
    }

    /**
     * 登录结果已交给游戏后记下该次登录的令牌。
     */
    public void setToken(String token) {
        // Only the token changes; the stored secret is left as it was.
        cache.put(RequestSigner.KEY_TOKEN, token);
        cache.commit();
    }

    /**
     * 换成另一个登录用户；userName 为 null 时清掉当前用户和令牌（如改了密码，旧令牌不再可用）。
     */
    public void setLoginUser(String userName, boolean keepToken, String token) {
        cache.put(KEY_USER_NAME, userName);
        // With keepToken true, the token and secret stay untouched and only the name changes.
        if (!keepToken) {
            cache.put(RequestSigner.KEY_TOKEN, token);
            cache.put(RequestSigner.KEY_TOKEN_SECRET, null);
        }
        cache.commit();
    }
}
