/*
 * Receives the parsed result on success, or a ServerError on failure.
 */
package com.s1.lib.internal;

/**
 * 异步请求的结果回调，在主线程调用。
 */
public interface RequestCallback {
    void onSuccess(Object response);

    void onFailure(ServerError error);
}
