/*
 * Absolute addresses of the complaint and suggestion endpoints, built once from their paths when
 * the class loads.
 */
package com.telnetro.bus.api;

import com.telnetro.bus.task.OkHttpRequest;

public class Api {
    public static final String COMPLAINT_URL = OkHttpRequest.getAbsoluteUrl("/api/Complaint");
    public static final String SUGGEST_URL = OkHttpRequest.getAbsoluteUrl("/api/Suggest");
}
