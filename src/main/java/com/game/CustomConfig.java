/*
 * Activation settings: activation is always required, and getApiDomain returns the public,
 * writable apiDomain field.
 */
package com.game;

/**
 * 游戏定制配置。
 */
public class CustomConfig {

    /**
     * 激活服务器地址（以 / 结尾）。默认值只是占位，指向本机；启动器或测试把它改为激活服务的地址。
     */
    public static String apiDomain = "http://127.0.0.1/";

    /**
     * 本游戏需要激活码激活。
     */
    public static boolean isNeedActivation() {
        return true;
    }

    public static String getApiDomain() {
        return apiDomain;
    }
}
