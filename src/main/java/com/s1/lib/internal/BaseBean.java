package com.s1.lib.internal;

/**
 * 服务器返回数据的 Gson 实体基类。
 */
public class BaseBean {
    public BaseBean() {
    }
}
