// Stand-in for okhttputils' PersistentCookieStore (com.zhy.http.okhttp.cookie.store), which no
// registry serves: keeps cookies in SharedPreferences (one Set-Cookie string per cookie, keyed by
// host), replacing cookies of the same name/domain/path and leaving out expired ones.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore {
    private static final String PREFS = "CookiePrefsFile";

    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        String host = url.host();
        List<Cookie> kept = load(host);
        for (Cookie cookie : cookies) {
            for (int i = kept.size() - 1; i >= 0; i--) {
                Cookie old = kept.get(i);
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    kept.remove(i);
                }
            }
            kept.add(cookie);
        }
        Set<String> values = new HashSet<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : kept) {
            if (cookie.expiresAt() > now) {
                values.add(cookie.toString());
            }
        }
        prefs.edit().putStringSet(host, values).apply();
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String host : prefs.getAll().keySet()) {
            for (Cookie cookie : load(host)) {
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private List<Cookie> load(String host) {
        List<Cookie> cookies = new ArrayList<>();
        Set<String> values = prefs.getStringSet(host, null);
        if (values == null) {
            return cookies;
        }
        HttpUrl url = HttpUrl.parse("http://" + host + "/");
        for (String value : values) {
            Cookie cookie = Cookie.parse(url, value);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
