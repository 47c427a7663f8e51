/*
 * Application subclass that stores itself in a static field on creation and sets up the image
 * loader with the default configuration; the current activity comes from AppManager's stack.
 */
package com.jalnelia.misc;

import android.app.Activity;
import android.app.Application;

import com.jalnelia.grobal.AppManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载，提供全局 Context 与当前界面
 */
public class ApplicationPlus extends Application {

    private static ApplicationPlus instance;

    public static ApplicationPlus getInstance() {
        return instance;
    }

    /**
     * 栈顶界面，没有时为 null
     */
    public static Activity getCurrentActivity() {
        return AppManager.getAppManager().currentActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, getInstance returns null.
        instance = this;
        // This is the only place the loader is initialized, so it must run before any image
        // loading.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
