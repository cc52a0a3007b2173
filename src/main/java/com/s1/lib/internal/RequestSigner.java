/*
 * Builds an OAuth-style Authorization header value for one request from values in the SkynetCache
 * singleton, so SkynetCache.get(Context) must have run first or get() throws. It joins the
 * upper-cased method, the URL, a seconds timestamp and a random nonce with &, and signs that
 * string with HMAC-SHA1. The header then carries the consumer key, the optional token, the
 * timestamp, the nonce and the Base64 signature.
 */
package com.s1.lib.internal;

import android.util.Base64;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 生成请求的 Authorization 头：consumer key、当前用户令牌（若已登录）、时间戳、随机数，
 * 以及用 consumer secret 与 token secret 对 "方法&URL&时间戳&随机数" 做的 HMAC-SHA1 签名。
 */
public class RequestSigner {
    /** SkynetCache 中当前用户令牌的键 */
    public static final String KEY_TOKEN = "access_token";
    public static final String KEY_TOKEN_SECRET = "token_secret";

    public static String sign(String method, String url) {
        SkynetCache cache = SkynetCache.get();
        String consumerKey = cache.getConsumerKey();
        Object secret = cache.get("consumer_secret");
        Object token = cache.get(KEY_TOKEN);
        Object tokenSecret = cache.get(KEY_TOKEN_SECRET);
        // Unix seconds by integer division: 1234567 ms becomes "1234".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // A UUID without its four hyphens gives 32 hex characters, new on every call.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String base = method.toUpperCase() + "&" + url + "&" + timestamp + "&" + nonce;
        // A missing secret leaves its side of the & empty; the & itself is always present.
        String key = (secret == null ? "" : secret) + "&" + (tokenSecret == null ? "" : tokenSecret);
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the signature on one line, so the header value contains no line
            // breaks.
            signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder header = new StringBuilder("OAuth consumer_key=\"").append(consumerKey).append('"');
        // The token part is left out entirely when no user token is cached.
        if (token != null) {
            header.append(", token=\"").append(token).append('"');
        }
        header.append(", timestamp=\"").append(timestamp).append('"');
        header.append(", nonce=\"").append(nonce).append('"');
        header.append(", signature=\"").append(signature).append('"');
        return header.toString();
    }
}
