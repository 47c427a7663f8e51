/*
 * Decodes an image from a file path or a byte array at reduced size. A bounds-only pass reads the
 * dimensions, compareSize picks an inSampleSize from them, and a second decode applies it.
 */
package com.galteto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap getBitmapFromFile(String path, int vWidth, int vHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options = compareSize(vWidth, vHeight, options);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmapFromStream(byte[] data, int vWidth, int vHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options = compareSize(vWidth, vHeight, options);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Scales by the shorter source side. For example, a 2000x3000 source with a 500x500 target
     * gives round(2000/500) = 4, while an image within both bounds keeps 1.
     */
    protected static BitmapFactory.Options compareSize(int vWidth, int vHeight, BitmapFactory.Options options) {
        final float srcHeight = options.outHeight;
        final float srcWidth = options.outWidth;
        int inSampleSize = 1;
        if (srcHeight > vHeight || srcWidth > vWidth) {
            if (srcWidth < srcHeight) {
                inSampleSize = Math.round(srcWidth / vWidth);
            } else {
                inSampleSize = Math.round(srcHeight / vHeight);
            }
        }
        // New Options reset inJustDecodeBounds, so the second decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return options;
    }
}
