/*
 * Generic reply bean carrying a result code, a message and a typed payload, filled through its
 * setters with no checks; data stays null until setData is called.
 */
package com.alrato.wuzhongbudeng.core;

/**
 * 服务器应答：resultCode 为 0 表示成功
 */
public class ServiceResult2<T> {
    private int resultCode;
    private String resultMsg;
    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
