package com.s1.lib.internal;

/**
 * 获取访问令牌（access token 与 token secret）的请求。
 */
public class TokenRequest {

    public interface TokenCallback {
        void onSuccess(String accessToken, String tokenSecret);

        void onFail(ServerError error);
    }
}
