/*
 * Immutable status-and-payload pair returned by plugin calls; getMessage and asObject give text
 * and typed views of the payload.
 */
package com.s1.lib.plugin;

import com.google.gson.Gson;

/**
 * 插件调用的结果：状态加一个任意类型的消息。
 */
public class PluginResult {
    public static enum Status {
        OK, ERROR, CANCEL
    }

    private final Status status;
    private final Object message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    /**
     * 以 OK 状态包装一个对象。
     */
    public static PluginResult from(Object message) {
        return new PluginResult(Status.OK, message);
    }

    public Status getStatus() {
        return status;
    }

    public Object getRawMessage() {
        return message;
    }

    /**
     * 消息的文本形式，没有消息时为 ""。
     */
    public String getMessage() {
        // A non-null message is turned into text with String.valueOf, so its toString decides the
        // result.
        return message == null ? "" : String.valueOf(message);
    }

    /**
     * 消息是该类的实例时直接返回，否则按字段名转换成该类（如插件内部的用户对象转成 SkynetUser）。
     */
    public Object asObject(Class<?> cls) {
        if (message == null || cls.isInstance(message)) {
            return message;
        }
        Gson gson = new Gson();
        // Round-trips through a Gson JSON tree: fields are matched by name, and fields that cls
        // lacks are dropped.
        return gson.fromJson(gson.toJsonTree(message), cls);
    }
}
