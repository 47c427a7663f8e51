/*
 * Turns a gallery pick or camera capture into the path of a scaled, saved copy of the image and
 * hands that path to an OnFilishedListener. The owner passes its onActivityResult arguments to
 * getBitmapFilePath, which chooses fromGallery or fromCarema by request code; the static
 * getPathFromUri does the same for a bare Uri without an instance. Each route finds a source file,
 * scales it with BitmapUtils, draws a date on gallery and Uri images, saves the result and reports
 * the saved path. Checked or caught failures are reported as null.
 */
package com.jalnelia.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

/**
 * 图片操作
 * 主要提供两个方法：拍照生成图片、读取本地图片
 */
public class CreateBmpFactory {
    /**
     * Set only by the Fragment constructor; when non-null it supplies the Context for cursor
     * loading and toasts in place of activity.
     */
    private Fragment fragment;
    /**
     * Set by both constructors; the Fragment constructor takes it from fragmentIn.getActivity()
     * after measuring the window.
     */
    private Activity activity;
    /**
     * Camera output file read by fromCarema; when it is null or does not exist, the camera route
     * reports null.
     */
    private File tempFile;
    /**
     * Screen height and width in pixels of the default display, filled once at construction by
     * initWindowSize.
     */
    int windowHeight;
    int windowWidth;

    public CreateBmpFactory(Fragment fragmentIn) {
        this.fragment = fragmentIn;
        // Calls getActivity() on the fragment, so the fragment must be attached when this
        // constructor runs or this line fails.
        WindowManager wm = (WindowManager) fragment.getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        initWindowSize(wm);
        activity = fragmentIn.getActivity();
    }

    public CreateBmpFactory(Activity aty) {
        this.activity = aty;
        WindowManager wm = (WindowManager) aty.getSystemService(
                Context.WINDOW_SERVICE);
        initWindowSize(wm);
    }

    private void initWindowSize(WindowManager wm) {

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
    }

    //提供回调方法
    /**
     * 从相册选择/相机得到图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param listener
     */
    public void getBitmapFilePath(int requestCode, int resultCode, Intent data, OnFilishedListener listener) {
        //选择图片或拍照得到的图片
        if (listener != null) {
            // The route is chosen by requestCode alone and resultCode is not consulted; a null
            // listener, gallery data that is null or any other request code produces no callback.
            if (requestCode == Constants.PHOTO_REQUEST_GALLERY) {
                if (data != null) {
                    fromGallery(data, listener);
                }
            } else if (requestCode == Constants.PHOTO_REQUEST_CAREMA) {
                fromCarema(listener);
            }
        }
    }

    private void fromCarema(OnFilishedListener listener) {
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            // The temp file is checked only after storage is found mounted, so a missing card
            // yields the toast branch instead.
            if (tempFile == null || !tempFile.exists()) {
                listener.onFilish(null);
                return;
            }
            String filePath = tempFile.getAbsolutePath();
            if (TextUtils.isEmpty(filePath)) {
                listener.onFilish(null);
                return;
            }
            try {
                // Only scaling is applied here; unlike the gallery and Uri routes, no date is
                // drawn on camera photos.
                Bitmap bitmap = BitmapUtils.scaleBitmap(filePath);
                // 缩放后的副本保存成功后才删除原照片，保存失败时原照片还在
                File f = new File(filePath);
                //        这里返回给Activity处理
                filePath = BitmapUtils.saveBitmap(bitmap);
                if (f.exists()) {
                    f.delete();
                }
                // Reports the path returned by saveBitmap, not the camera file.
                listener.onFilish(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("保存图片", "图片保存失败");
                listener.onFilish(null);
            }
        } else {
            // A missing or unmounted card shows a toast and still reports null so the caller is
            // never left waiting.
            if (fragment != null) {
                Toast.makeText(fragment.getActivity(), "未找到存储卡，无法存储照片！",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "未找到存储卡，无法存储照片！",
                        Toast.LENGTH_SHORT).show();
            }
            listener.onFilish(null);
        }

    }

    /**
     * Public so a picker result can be handled directly; reads the file path from the MediaStore
     * DATA column of the returned Uri, and a null Uri produces no callback.
     */
    public void fromGallery(Intent data, OnFilishedListener listener) {
        Uri sourceUrl = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        if (sourceUrl != null) {
            Cursor cursor = null;
            if (fragment != null) {
                CursorLoader cursorLoader = new CursorLoader(fragment.getActivity(), sourceUrl,
                        proj, null, null, null);
                // loadInBackground runs the query on the calling thread, so this call blocks until
                // the cursor is returned.
                cursor = cursorLoader.loadInBackground();

            } else {
                CursorLoader cursorLoader = new CursorLoader(activity, sourceUrl,
                        proj, null, null, null);
                cursor = cursorLoader.loadInBackground();
            }
            // Only the first row is used; an empty cursor is closed and reported as null.
            if (cursor.moveToFirst()) {
                int image_index = cursor
                        .getColumnIndex(proj[0]);
                String mSourceFilePath = cursor.getString(image_index);
                // Closed as soon as the path is copied out, before the slower bitmap work.
                cursor.close();
                if (TextUtils.isEmpty(mSourceFilePath)) {
                    listener.onFilish(null);
                } else {
                    // Scaling and date drawing sit outside the try, so an exception from them
                    // reaches the caller instead of being reported as null.
                    Bitmap bitmap = BitmapUtils.scaleBitmap(mSourceFilePath);

                    //在图片上绘制日期
                    Bitmap dated = BitmapUtils.drawDate2Bitmap(bitmap);
                    try {
                        //这里返回给Activity处理
                        mSourceFilePath = BitmapUtils.saveBitmap(dated);
                        listener.onFilish(mSourceFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("保存图片", "图片保存失败");
                        listener.onFilish(null);
                    }
                }

            } else {
                cursor.close();
                listener.onFilish(null);
            }
        }
    }

    /**
     * Static variant that takes the Context explicitly and branches on the Uri scheme: content
     * Uris are resolved through MediaStore, file Uris by stripping their prefix; a null Uri or any
     * other scheme produces no callback.
     */
    public static void getPathFromUri(Context context,
                                      Uri selectedImg, OnFilishedListener listener) {
        if (selectedImg != null) {
            String path = null;
            if (selectedImg.getScheme().compareTo("content") == 0) {
                String[] proj = {MediaStore.Images.Media.DATA};

                CursorLoader cursorLoader = new CursorLoader(context, selectedImg, proj, null, null, null);
                Cursor cursor = cursorLoader.loadInBackground();

                // Unlike getColumnIndex in fromGallery, this throws IllegalArgumentException when
                // the DATA column is absent instead of returning -1.
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 查询无结果时回调 null
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    listener.onFilish(null);
                    return;
                }
                path = cursor.getString(column_index);
                cursor.close();
                Bitmap bitmap = BitmapUtils.scaleBitmap(path);
                //在图片上绘制日期
                Bitmap dated = BitmapUtils.drawDate2Bitmap(bitmap);
                try {
                    path = BitmapUtils.saveBitmap(dated);
                    //这里返回给Activity处理
                    listener.onFilish(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("保存图片", "图片保存失败");
                    listener.onFilish(null);
                }
            } else if (selectedImg.getScheme().compareTo("file") == 0) {
                path = selectedImg.toString().replace("file://", "");
                Bitmap bitmap = BitmapUtils.scaleBitmap(path);
                //在图片上绘制日期
                Bitmap dated = BitmapUtils.drawDate2Bitmap(bitmap);
                try {
                    //这里返回给Activity处理
                    path = BitmapUtils.saveBitmap(dated);
                    listener.onFilish(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("保存图片", "图片保存失败");
                    listener.onFilish(null);
                }
            }

        }
    }
    // 判断手机是否有SD卡
    private boolean hasSdcard() {

        // Only MEDIA_MOUNTED counts as available; a read-only mount is treated as no card.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    //定义内部接口进行回调，这里只处理回调后的数据
    public interface OnFilishedListener {
        /**
         * Receives the saved image path, or null when the chosen route could not produce one.
         */
        public void onFilish(String filePath);
    }

}
