/*
 * Adds the translucent status bar window flag so the activity's content can draw beneath the
 * status bar.
 */
package com.jalnelia.upload;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 状态栏半透明
 */
public class SystemBarUtil {

    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
