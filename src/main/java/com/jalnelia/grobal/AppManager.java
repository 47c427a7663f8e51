/*
 * Process-wide singleton that keeps created activities on a stack, so the top can be read as the
 * current screen and an activity can be removed and finished in one call.
 */
package com.jalnelia.grobal;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：BaseActivity 创建时入栈，销毁时出栈
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skips finish() when the activity is already finishing, so this can run during that
            // activity's own teardown.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
