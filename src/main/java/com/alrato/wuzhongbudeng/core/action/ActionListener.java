/*
 * Callback pair for a request: payload and message on success, or an error code and message.
 */
package com.alrato.wuzhongbudeng.core.action;

/**
 * 请求结果回调
 */
public interface ActionListener<T> {

    void onSuccess(T data, String msg);

    void onFailed(int errCode, String msg);
}
