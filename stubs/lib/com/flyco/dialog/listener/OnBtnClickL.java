// Stand-in for FlycoDialog's OnBtnClickL (com.flyco.dialog.listener), which no registry serves:
// told that one button of a MaterialDialog was clicked.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
