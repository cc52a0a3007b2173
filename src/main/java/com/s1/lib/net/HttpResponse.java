package com.s1.lib.net;

/**
 * 一次 HTTP 请求的结果；连接失败时 statusCode 为 -1，body 为 null。
 */
public class HttpResponse {
    public int statusCode;
    public String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
