/*
 * Static helpers shared by the activities and adapters: converting dp to pixels, turning an image
 * Uri into a file path, and saving a Bitmap as a JPEG file. dp2px is called by DynamicImgAdapter
 * for its cell height. getPathByURI is called by ChatActivity when an image Uri arrives by
 * broadcast. The methods keep no state between calls.
 */
package com.galteto;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 常用工具：尺寸换算、图片 Uri 与文件路径
 */
public class GalteTo {

    /**
     * Converts dp to whole pixels using the display density in res; the float result is truncated,
     * not rounded. For example, 90 dp at density 2.75 gives 247.5, which becomes 247.
     */
    public static int dp2px(Resources res, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Uri 对应的文件路径：file:// 直接取路径，content:// 查媒体库
     */
    public static String getPathByURI(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String path = null;
        // Asks only for the media DATA column, so index 0 below is that column; only the first row
        // is read.
        Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Returns null when the query gives no cursor or the cursor has no rows.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 保存裁剪后的图片，返回其文件 Uri
     */
    public static Uri saveCrop(Context ctx, Bitmap bmp) {
        // Prefers the app's external "crop" folder and falls back to the internal cache dir when
        // external storage returns null.
        File dir = ctx.getExternalFilesDir("crop");
        if (dir == null) {
            dir = ctx.getCacheDir();
        }
        dir.mkdirs();
        // The file name uses the current time in milliseconds, so two saves in the same
        // millisecond would write to the same file.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes JPEG at quality 90; the boolean result of compress is ignored, so only an
            // IOException makes this method return null.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }
}
