/*
 * Wraps an Android ProgressDialog behind ILoadingDialog. create builds a spinner-style dialog that
 * shows the given message. show, dimiss and setDimissListener act on that dialog only after create
 * has run, and do nothing before then. A second create replaces the held dialog, so any listener
 * must be set again after it.
 */
package com.alrato.wuzhongbudeng.ui.load;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 加载中的对话框
 */

public class LoadingDialog implements ILoadingDialog {

    private ProgressDialog dialog;

    @Override
    public void create(Activity mContext, String msg) {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(msg);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void show() {
        if (this.dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void dimiss() {
        if (this.dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void setDimissListener(final onDimissListener listener) {
        if (this.dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDimiss();
                }
            });
        }
    }
}
