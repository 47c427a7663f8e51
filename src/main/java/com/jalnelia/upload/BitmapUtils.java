/*
 * Prepares photos for upload. It decodes a path at reduced size, can resize the image or stamp the
 * current date on it, then writes a JPEG to a file named after the current time and returns that
 * file's path.
 */
package com.jalnelia.upload;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传图片的缩放、加日期与保存
 */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;

    public static Bitmap zoom(Bitmap src, int w, int h) {
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /**
     * 按采样率解码，长边约不超过 MAX_SIDE
     */
    public static Bitmap scaleBitmap(String path) {
        return com.galteto.BitmapUtils.getBitmapFromFile(path, MAX_SIDE, MAX_SIDE);
    }

    /**
     * 在图片右下角绘制当前日期
     */
    public static Bitmap drawDate2Bitmap(Bitmap src) {
        // Copies to a mutable ARGB_8888 bitmap because Canvas needs a mutable target; the source
        // bitmap is left unchanged.
        Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // Text size scales with width, so a 1280-pixel-wide image gets 64-pixel text.
        paint.setTextSize(bmp.getWidth() / 20f);
        paint.setTextAlign(Paint.Align.RIGHT);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // With right alignment, the text ends 10 pixels from the right edge and its baseline sits
        // 10 pixels above the bottom.
        new Canvas(bmp).drawText(date, bmp.getWidth() - 10, bmp.getHeight() - 10, paint);
        return bmp;
    }

    /**
     * 以 JPEG 存入 Constants.IMG_FOLDER，返回文件路径
     */
    public static String saveBitmap(Bitmap bmp) throws IOException {
        File dir = new File(Constants.IMG_FOLDER);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
