/*
 * Callback that receives the PluginResult of an asynchronous plugin operation.
 */
package com.s1.lib.plugin;

/**
 * 插件异步操作的结果回调。
 */
public interface PluginResultHandler {
    void onHandlePluginResult(PluginResult result);
}
