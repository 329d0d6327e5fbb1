package com.telnetro.bus.base;

/** Answer of an OkHttpRequest call: msgCode of the request, or 1111 when it failed. */
public interface IHttpResponse {
    void OnHttpResponse(int msgCode, String body);
}
