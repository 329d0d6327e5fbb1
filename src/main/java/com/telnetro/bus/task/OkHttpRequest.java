/*
 * Sends app-event and feedback requests to HTTP endpoints through OkHttpUtils. The single instance
 * configures the shared client once when it is created. Each request method turns a map into JSON
 * and posts it, either as a raw JSON body or as a form field. Every response goes to the one
 * registered IHttpResponse listener: with the caller's message code on success, or with 1111 and
 * an empty string on error.
 */
package com.telnetro.bus.task;

import com.telnetro.bus.api.Api;
import com.telnetro.bus.app.AppContext;
import com.telnetro.bus.base.IHttpResponse;
import com.telnetro.bus.utils.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class OkHttpRequest {
    private static OkHttpRequest        mInstance = null;
    
    /**
     * Taken from the system property "bus.api.base" once, at class load, with a built-in fallback.
     */
    private static String               BASE_URL = System.getProperty("bus.api.base", "http://203.0.113.10:9999/AppApiServer");
    
    private IHttpResponse               mOnHttpResponseListener = null;
    
    private OkHttpRequest() {
        initOkHttpClient();
    }
    
    private void initOkHttpClient() {
        // Cookies are stored through the application context, so AppContext must exist before the
        // first getInstance call.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(AppContext.getInstance()));
        
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .build();
        
        // initClient replaces the global client of OkHttpUtils, so these timeouts and cookies
        // apply to every OkHttpUtils call in the process.
        OkHttpUtils.initClient(okHttpClient);

    }
    
    /**
     * The first call builds the instance, and with it the client configuration; later calls return
     * the same object.
     */
    public static OkHttpRequest getInstance() {
        if (mInstance == null) {
        	mInstance = new OkHttpRequest();
        }
        
        return mInstance;
    }
    
    /**
     * Plain concatenation, so relativeUrl needs its own leading slash, as in "/api/AppUse".
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
    
    /**
     * Holds only one listener. The callbacks read this field when they fire, so replacing it also
     * redirects replies to requests already in flight.
     */
    public void setOnHttpResponseListener(IHttpResponse callback) {
        mOnHttpResponseListener = callback;
    }

    /**
     * The string is sent unchanged as the body; the last mediaType call sets the content type that
     * is sent.
     */
    public void postString(String url, String jsonStrReq, final int msgCode){
        OkHttpUtils
        .postString()
        .url(url)
        .content(jsonStrReq)
        .mediaType(MediaType.parse("Content-Type; application/json"))
        .mediaType(MediaType.parse("application/json; charset=utf-8"))
        .build()
        .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures report the fixed code 1111, not msgCode.
                if (mOnHttpResponseListener != null) {
                    mOnHttpResponseListener.OnHttpResponse(1111, "");
                }
                
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                if (mOnHttpResponseListener != null) {
                    mOnHttpResponseListener.OnHttpResponse(msgCode, response);
                }
            }
        });
    }
    
    /**
     * Sends a form-encoded request whose only field, "data", carries the JSON text.
     */
    public void post(String url, String jsonStrReq, final int msgCode) {
        OkHttpUtils.post()
        .url(url)
        .addParams("data", jsonStrReq)
        .build()
        .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mOnHttpResponseListener != null) {
                    mOnHttpResponseListener.OnHttpResponse(1111, "");
                }
                
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                if (mOnHttpResponseListener != null) {
                    mOnHttpResponseListener.OnHttpResponse(msgCode, response);
                }
            }
        });
    }

    /**
     * Install and use reports go as raw JSON to paths under BASE_URL, with codes 7 and 8.
     */
    public void reqInstallApp(Map<String, Object> mapRequest) {
        String jsonStrReq = JsonUtil.toJson(mapRequest);
        
        postString(BASE_URL + "/api/AppInstall", jsonStrReq, 7);
    }
    
    public void reqUseApp(Map<String, Object> mapRequest) {
        String jsonStrReq = JsonUtil.toJson(mapRequest);
        
        postString(BASE_URL + "/api/AppUse", jsonStrReq, 8);
    }
    
    /**
     * Complaints and suggestions go to full URLs from Api as a form field, with codes 9 and 10.
     */
    public void submitComplaintPic(Map<String, Object> mapRequest) {
        String jsonStrReq = JsonUtil.toJson(mapRequest);
        
        post(Api.COMPLAINT_URL, jsonStrReq, 9);
    }
    
    public void submitMessageOpinion(Map<String, Object> mapRequest) {
        String jsonStrReq = JsonUtil.toJson(mapRequest);
        
        post(Api.SUGGEST_URL, jsonStrReq, 10);
    }
}
