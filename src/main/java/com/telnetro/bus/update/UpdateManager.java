/*
 * Posts the app id and version code as JSON to the version endpoint, and reacts when the answer
 * arrives through OnHttpResponse. It registers itself as the listener of the shared OkHttpRequest
 * before each post and uses message code 11 to pick out its own answer. A newer versionCode opens
 * a dialog whose download button hands the address to a viewer.
 */
package com.telnetro.bus.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.telnetro.bus.BuildConfig;
import com.telnetro.bus.R;
import com.telnetro.bus.base.IHttpResponse;
import com.telnetro.bus.task.OkHttpRequest;
import com.telnetro.bus.utils.JsonUtil;
import com.telnetro.bus.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/** Asks the app API server for the newest version and offers its download address when it is newer. */
public class UpdateManager implements IHttpResponse {
    private final Activity mActivity;
    private boolean mShowNewest;

    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    /** showNewest: also tell the user when this is already the newest version. */
    public void checkRemoteVersion(boolean showNewest) {
        // Stored for the answer, which arrives later through the listener.
        mShowNewest = showNewest;
        Map<String, Object> map = new HashMap<>();
        map.put("appId", BuildConfig.APPLICATION_ID);
        map.put("versionCode", BuildConfig.VERSION_CODE);
        OkHttpRequest.getInstance().setOnHttpResponseListener(this);
        OkHttpRequest.getInstance().postString(OkHttpRequest.getAbsoluteUrl("/api/AppVersion"), JsonUtil.toJson(map), 11);
    }

    @Override
    public void OnHttpResponse(int msgCode, String body) {
        // 1111 is OkHttpRequest's failure code; it gives a network error toast.
        if (msgCode == 1111) {
            Utils.show(mActivity, mActivity.getString(R.string.bus_net_error));
            return;
        } else if (msgCode != 11) {
            return;
        }
        JSONObject data = JsonUtil.parse(body).getJSONObject("data");
        // Only a strictly higher code counts, for example 12 from the server against 11 in the
        // build. An equal code or a missing data object shows the newest-version toast, and only
        // when it was asked for.
        if (data != null && data.getIntValue("versionCode") > BuildConfig.VERSION_CODE) {
            final String url = data.getString("downloadUrl");
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getString(R.string.find_new_version) + " " + data.getString("versionName"))
                    .setMessage(url)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.download, (dialog, which) -> mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                    .show();
        } else if (mShowNewest) {
            Utils.show(mActivity, mActivity.getString(R.string.newest_version));
        }
    }
}
