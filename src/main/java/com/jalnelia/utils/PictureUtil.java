/*
 * Supplies the Intents and file paths for picking a gallery image, checking for any camera, naming
 * a new photo and asking the system cropper for a square image.
 */
package com.jalnelia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相册、相机与系统裁剪的 Intent
 */
public class PictureUtil {

    public static Intent getIntentAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    public static boolean isHasCamera(Context ctx) {
        // FEATURE_CAMERA_ANY counts front, back or external cameras.
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * 新照片的文件路径（公共图片目录下，按时间命名）
     */
    public static String getPicName() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Ensures the folder exists; only the path is returned, and the file itself is not
        // created.
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static Uri getUri(String name) {
        return Uri.fromFile(new File(name));
    }

    /**
     * 系统裁剪：正方形 300×300，结果位图放在 "data" 里返回
     */
    public static Intent getIntentCrop(Uri uri, Context ctx) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Grants the cropping app read access to the given URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data puts the cropped bitmap itself in the result extras, which the 300-pixel
        // output keeps small.
        intent.putExtra("return-data", true);
        return intent;
    }
}
