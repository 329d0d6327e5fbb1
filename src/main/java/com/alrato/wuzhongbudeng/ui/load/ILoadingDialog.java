/*
 * Loading dialog contract: create builds it for an activity with a message, show and dimiss toggle
 * it, and a listener hears dismissal.
 */
package com.alrato.wuzhongbudeng.ui.load;

import android.app.Activity;

/**
 * 加载中的对话框
 */
public interface ILoadingDialog {

    void create(Activity mContext, String msg);

    void show();

    void dimiss();

    void setDimissListener(onDimissListener listener);

    interface onDimissListener {
        void onDimiss();
    }
}
