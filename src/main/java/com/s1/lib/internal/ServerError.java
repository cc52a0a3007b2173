/*
 * Error result holding a numeric code, -1 unless set, and a detail text that toString returns
 * unchanged.
 */
package com.s1.lib.internal;

/**
 * 请求失败：服务器返回的错误或网络错误。toString() 是给用户看的错误信息。
 */
public class ServerError {
    /** 服务器的错误码，网络错误时为 -1 */
    public int err_code = -1;
    /**
     * Stays null after the no-argument constructor until assigned, so toString can return null.
     */
    public String err_detail;

    public ServerError() {
    }

    public ServerError(int code, String detail) {
        this.err_code = code;
        this.err_detail = detail;
    }

    @Override
    public String toString() {
        return err_detail;
    }
}
