/*
 * Classifies one HttpResponse in a fixed order. No response or a negative status is a network
 * error, and a JSON object with error_code or error is a server error even on a 2xx status. Any
 * other non-2xx status is an error carrying the raw body. Only after these checks is the body
 * returned as text or mapped onto cls with Gson.
 */
package com.s1.lib.internal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.net.HttpResponse;

/**
 * 把响应解析为结果对象，或在失败时解析为 ServerError。
 * 失败：连接失败、HTTP 状态不是 2xx，或 JSON 里带 error_code / error。
 */
public class ResponseParser {
    private final HttpResponse response;

    public ResponseParser(HttpResponse response) {
        this.response = response;
    }

    /**
     * @param cls 结果类型；为 null 时返回响应原文
     * @return cls 的实例、响应原文，或 ServerError
     */
    public Object parse(Class cls) {
        if (response == null || response.statusCode < 0) {
            return new ServerError(-1, "网络连接失败，请检查网络");
        }
        // A null body is treated as empty text from here on.
        String body = response.body == null ? "" : response.body;
        JsonObject json = null;
        try {
            JsonElement element = JsonParser.parseString(body);
            // Arrays and primitives leave json null, so they are handled like plain text.
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
            }
        } catch (Exception e) {
            // 不是 JSON，按原文处理
        }
        if (json != null && (json.has("error_code") || json.has("error"))) {
            ServerError error = new ServerError();
            // Missing fields fall back: status 400 with {"error_code":7} gives code 7 and the
            // whole body as the detail.
            error.err_code = json.has("error_code") ? json.get("error_code").getAsInt() : response.statusCode;
            error.err_detail = json.has("error") ? json.get("error").getAsString() : body;
            return error;
        }
        if (response.statusCode < 200 || response.statusCode >= 300) {
            return new ServerError(response.statusCode, body);
        }
        if (cls == null) {
            return body;
        }
        try {
            return new Gson().fromJson(body, cls);
        } catch (Exception e) {
            // Mapping failures become a -1 error instead of an exception.
            return new ServerError(-1, "数据解析失败");
        }
    }
}
