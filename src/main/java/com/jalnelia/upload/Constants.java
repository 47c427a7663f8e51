/*
 * Holds folder paths under the external storage root and the request codes passed with picker,
 * camera and recorder intents; CreateBmpFactory matches the gallery and camera codes.
 */
package com.jalnelia.upload;

import android.os.Environment;

/**
 * 系统常量
 */
public class Constants {

    /**
     * Read once when the class loads, so every derived path keeps that root.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    //app根目录
    public static final String APP_FOLDER = SD_PATH + "/WE/";
    //图片存放目录
    public static final String IMG_FOLDER = APP_FOLDER + "Pics";
    //声音路径
    public static final String AUDIO_PATH = APP_FOLDER + "Audio";

    public static final int FILE_SELECT_CODE = 111;
    public static final int PHOTO_REQUEST_CAREMA = 320;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 321;// 从相册中选择

    public static final int VOICE_RECORD = 323;

}
