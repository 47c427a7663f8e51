package com.jalnelia.grobal;

import android.os.Environment;

import java.io.File;

/**
 * APP配置文件,主要用来定义应用的配置
 * 
 */
public class AppConfig {

    /**
     * SD卡app根目录
     */
    public static final String APP_SDCAR_FOLDER = Environment
            .getExternalStorageDirectory() + File.separator+"YongBing"+ File.separator;
    /**
     * 默认存放数据库的路径
     */
    public static final String DEFAULT_SAVE_DB_PATH = APP_SDCAR_FOLDER+"db"+File.separator;
    /**
     * 默认存放日志文件的路径
     */
    public static final String DEFAULT_SAVE_LOG_PATH = APP_SDCAR_FOLDER + "log"+ File.separator;

    /**
     * 默认存放应用的安装包路径
     */
    public static final String DEFAULT_SAVE_APK_PATH = APP_SDCAR_FOLDER + "apk" + File.separator;
}
