/*
 * Key and secret passed at SDK start, plus a mutable map of channel parameters.
 */
package com.dornero.android;

import java.util.HashMap;

/**
 * 初始化 SDK 的设置：OAuth key、OAuth secret 及渠道参数。
 */
public class SkynetSettings {
    public String key;
    public String secret;
    private final HashMap<String, String> params = new HashMap<String, String>();

    public SkynetSettings(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    /**
     * 渠道参数
     */
    public HashMap<String, String> getParams() {
        // Returns the live map, so callers add channel params by putting them into it.
        return params;
    }
}
