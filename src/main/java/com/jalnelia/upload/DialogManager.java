/*
 * Builds a Dialog lazily on the first show by asking the subclass for its content view. Style and
 * outside-touch cancel are read only at that moment, so set them before the first show.
 */
package com.jalnelia.upload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框基类：子类在 init() 中给出内容并设置样式
 */
public abstract class DialogManager {

    protected Context context;
    private Dialog dialog;
    private int style;
    private boolean touchCancelOutside = true;

    public DialogManager(Context context) {
        this.context = context;
    }

    protected abstract View init();

    void setStyle(int styleRes) {
        style = styleRes;
    }

    void setTouchCancelOutside(boolean cancel) {
        touchCancelOutside = cancel;
    }

    public void show() {
        if (dialog == null) {
            View view = init();
            dialog = new Dialog(context, style);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(touchCancelOutside);
            // Every dismissal, whether by code, the back key or an outside touch, runs
            // onDismissing, which subclasses override for cleanup.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    onDismissing();
                }
            });
        }
        dialog.show();
    }

    /**
     * Does nothing before the first show, since no dialog exists yet.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void onDismissing() {
    }
}
