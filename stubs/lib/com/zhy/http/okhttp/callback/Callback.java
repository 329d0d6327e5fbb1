// Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback), which no registry serves:
// turns a response into T (on the network thread); onResponse/onError are called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
