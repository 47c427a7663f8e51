/*
 * Shared base of the question, answer and publish upload screens: it shows chosen images as
 * thumbnails, lets each be cropped, uploads them all with OkHttp on confirm and hands the
 * collected image ids to the subclass's uploadFileDone. Images come from the uri extra in init and
 * from results in onActivityResult; each is posted to mHandler, which builds its thumbnail, while
 * mapUri records the file to upload for it. vComfirm waits on a CountDownLatch that each
 * UploadCallback counts down once, after writing the shared photos_id, list and uploadFailed.
 */
package com.jalnelia.activity.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galteto.GalteTo;
import com.jalnelia.activity.BaseActivity;
import com.jalnelia.misc.Constant;
import com.jalnelia.misc.UIHelper;
import com.jalnelia.upload.BitmapUtils;
import com.jalnelia.upload.CreateBmpFactory;
import com.jalnelia.upload.SystemBarUtil;
import com.jalnelia.utils.PictureUtil;
import com.tongbu121.app.stu.R;
import com.wq.photo.widget.PickConfig;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Response;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class QuestionActivity extends BaseActivity {
    @ViewById
    protected TextView tvTitle;
    @ViewById
    protected EditText etDescribe;
    @Extra("uri")
    protected Uri uriShow;
    @Extra
    protected Uri uriCrop;
    /**
     * Comma-terminated ids returned by the upload server, e.g. "12,15,"; subclasses trim the last
     * comma before sending.
     */
    protected String photos_id = "";
    /**
     * Ids already added to photos_id, checked so the same reply text is appended once.
     */
    protected List<String> list = new ArrayList<>();
    /** 本次确定时有图片没传上（失败或非 200），则不提交 */
    protected boolean uploadFailed;
    /**
     * Keyed by the file path a thumbnail shows, which is also its tag; the value is the uri to
     * upload and a finished crop replaces it. Picking the same file again overwrites its entry
     * instead of adding a second upload.
     */
    protected Map<String, Uri> mapUri = new HashMap<>();
    @ViewById
    protected HorizontalScrollView sv;
    @ViewById
    protected LinearLayout layIVs;
    /**
     * Thumbnail last clicked for cropping; the crop result draws into it and uses its tag as the
     * mapUri key.
     */
    protected ImageView ivCrop;
    public int width;
    protected CreateBmpFactory bmpFactory;
    protected static final int UPLOAD_FILE_DONE = 2192;
    public static final int ADD_IMG_FIRST = 0;
    public static final int ADD_IMG_MORE = 1;

    @ViewById
    View vShade;
    @ViewById
    View pb;

    @Click
    void ivAddPhoto() {
        PickConfig.Builder pickConfig = null;
        //图像裁剪参数设置
        UCrop.Options options = new UCrop.Options();
        //设置图片处理格式
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        //设置压缩后图片精度
        options.setCompressionQuality(20);
        pickConfig = new PickConfig.Builder(aty);
        // One image per pick in single-pick mode; the chosen path comes back in onActivityResult
        // under PickConfig.PICK_REQUEST_CODE as the first entry of the "data" list.
        pickConfig.maxPickSize(1);
        pickConfig.isneedcamera(true);
        pickConfig.spanCount(4);

        //跟主题有关的，控件颜色
        pickConfig.actionBarcolor(Color.parseColor("#15B5FF"));
        pickConfig.statusBarcolor(Color.parseColor("#6699ff"));

        // Cropping is turned off only for the menu photo.
        if(Constant.REQUEST_CODE == Constant.REQUEST_PHOTO_MENU){
            pickConfig.isneedcrop(false);
        }else
            pickConfig.isneedcrop(true);

        pickConfig.setUropOptions(options);
        pickConfig.isSqureCrop(true);
        pickConfig.pickMode(PickConfig.MODE_SINGLE_PICK);
        pickConfig.build();
    }

    @Override
    protected void init() {
        SystemBarUtil.setTranslucentStatus(this);
        pb.setVisibility(View.INVISIBLE);
        bmpFactory = new CreateBmpFactory(this);
        tvTitle.setFocusableInTouchMode(true);
        if (uriShow != null) {
            // The first image is keyed by its own path, matching the tag addIV gives its
            // thumbnail, so a crop of it replaces this entry.
            mapUri.put(GalteTo.getPathByURI(aty, uriShow), uriShow);
        }

        // ADD_IMG_FIRST shows the uriShow thumbnail. The message is handled after
        // init returns, so width is already set when addIV uses it.
        Message msg = mHandler.obtainMessage();
        msg.what = ADD_IMG_FIRST;
        mHandler.sendMessage(msg);
        // Thumbnails are square with side SCW / 8, e.g. 1080 >> 3 = 135.
        width = SCW >> 3;
    }

    @Click
    void vShade() {
        // The listener alone makes the shade clickable, so while it is shown during uploads it
        // takes taps meant for the views under it.
        return;
    }

    @Click
    void vComfirm() {
        if (mapUri.size() == 0) {
            Toast.makeText(aty, "请选择图片", Toast.LENGTH_LONG).show();
        } else {
            pb.setVisibility(View.VISIBLE);
            vShade.setVisibility(View.VISIBLE);
            etDescribe.setCursorVisible(false);
            // One count per image; refreshUI counts down after each HTTP 200 reply and onFailure
            // after any other outcome. uploadFileDone runs only after every count is gone, and
            // only when every image got its id; otherwise the user can confirm again.
            photos_id = "";
            // Clearing ids, list and flag on each confirm keeps an earlier attempt out of this
            // one; a try where one of two uploads failed leaves "12,", which would otherwise be
            // sent again.
            list.clear();
            uploadFailed = false;
            CountDownLatch countDownLatch = new CountDownLatch(mapUri.size());
            Log.e("======mapUri", mapUri.toString());
            for (Map.Entry<String, Uri> ent : mapUri.entrySet()) {
                // The upload path comes from the value, not the key: after a crop the key is still
                // the original path while the value points at the saved crop.
                String path = GalteTo.getPathByURI(aty, ent.getValue());
                Log.e("======path", ent.getKey());
                Log.e("======uri", ent.getValue().toString());
                Log.e("======path", path);
                UIHelper.uploadByOKHttp(path, new UploadCallback(ent.getValue(), countDownLatch));
            }
            try {
                // await blocks until the last callback has counted down; CountDownLatch makes
                // writes done before each countDown visible once it returns, so photos_id and
                // uploadFailed are complete here.
                countDownLatch.await();
                if (!uploadFailed)
                    uploadFileDone();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }

    abstract void uploadFileDone();

    protected Handler mHandler = new Handler() {
        // Returns null and adds nothing when uri is null, e.g. with no uri extra; if the bitmap
        // can't be read the view is built but not added to layIVs.
        ImageView addIV(Uri uri, Uri uriCrop) {
            ImageView iv = null;
            if (uri == null) {
                iv = null;
            } else {
                if (!sv.isShown()) {
                    sv.setVisibility(View.VISIBLE);
                }
                iv = new ImageView(aty);
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    // The tag is the mapUri key that a finished crop overwrites, the path of the
                    // image shown, also when a crop starts from the original uriCrop.
                    iv.setTag(GalteTo.getPathByURI(aty, uri));
                    iv.setImageBitmap(BitmapUtils.zoom(bitmap, width, width));
                    iv.setPadding(10, 0, 0, 0);
                    final ImageView view = iv;
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivCrop = view;
                            // ADD_IMG_FIRST thumbnails crop from uriCrop when one was passed;
                            // ADD_IMG_MORE passes null, so those crop from their own uri.
                            crop(uriCrop == null ? uri : uriCrop);
                        }
                    });
                    layIVs.addView(iv);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return iv;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_IMG_FIRST:
                    addIV(uriShow, uriCrop);
                    break;
                case ADD_IMG_MORE:
                    addIV((Uri) msg.obj, null);
                    break;
                case UPLOAD_FILE_DONE:
                    if (!list.contains(msg.obj.toString())) {
                        list.add(msg.obj.toString());
                        photos_id += msg.obj.toString() + ",";
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected void crop(Uri uri) {
        // 启动裁剪程序
        Intent intent = PictureUtil.getIntentCrop(uri, aty);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data == null)
                        return;
                    Message msg = mHandler.obtainMessage();
                    msg.what = ADD_IMG_MORE;
                    Uri uri = data.getData();
                    msg.obj = uri;
                    mHandler.sendMessage(msg);
                    mapUri.put(GalteTo.getPathByURI(aty, uri), uri);
                    break;
                case 2:// 裁剪完成的，更换图
                    if (data == null) {
                        return;
                    }

                    // The crop arrives as a Bitmap in the "data" extra; the full bitmap is saved
                    // with GalteTo.saveCrop and that uri replaces the upload target under the
                    // thumbnail's tag, while only the display copy is scaled.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    Bitmap bitmapZoom = BitmapUtils.zoom(bitmap, width, width);
                    ivCrop.setImageBitmap(bitmapZoom);
                    String tag = (String) ivCrop.getTag();
                    mapUri.put(tag, GalteTo.saveCrop(aty, bitmap));
                    break;
                case PickConfig.PICK_REQUEST_CODE:
                    ArrayList<String> images
                            = data.getStringArrayListExtra("data");
                    String filepath = images.get(0);
                    File s = new File(filepath);
                    // A missing or zero-length file is skipped, so no thumbnail or upload entry is
                    // added for it.
                    if (s.exists() && s.length() > 0) {
                        Uri u = Uri.fromFile(s);
                        msg = mHandler.obtainMessage();
                        msg.what = ADD_IMG_MORE;
                        msg.obj = u;
                        mHandler.sendMessage(msg);
                        mapUri.put(GalteTo.getPathByURI(aty, u), u);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    class UploadCallback implements okhttp3.Callback {
        Uri uri;
        CountDownLatch countDownLatch;
        // 回调在 OkHttp 的线程上，进度和遮罩交给主线程隐藏
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
                vShade.setVisibility(View.INVISIBLE);
            }
        };

        public UploadCallback(Uri uri, CountDownLatch countDownLatch) {
            this.uri = uri;
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                if (response.code() == 200) {
                    // The whole body text is treated as the image id for this upload.
                    String result = response.body().string();
                    refreshUI(result);
                    // aty's class name is compared with the underscore classes AndroidAnnotations
                    // generates, which picks the broadcast: chatActivity with the image uri,
                    // subActivity or pubActivity.
                    String clsName = aty.getClass().getSimpleName();
                    if (clsName.equals(QuesUploadActivity_.class.getSimpleName())) {
                        Intent intent = new Intent("chatActivity");
                        intent.putExtra("uri", uri);
                        sendBroadcast(intent);
                    } else if (clsName.equals(QuesAnswerActivity_.class.getSimpleName())) {
                        Intent intent = new Intent("subActivity");
                        sendBroadcast(intent);
                    } else if (clsName.equals(PublishActivity_.class.getSimpleName())) {
                        Intent intent = new Intent("pubActivity");
                        sendBroadcast(intent);
                    }
                } else {
                    toastShort(R.string.network_failure);
                    // A non-200 reply counts as a failure with a null exception, so it also sets
                    // uploadFailed and counts down once.
                    onFailure(call, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Reading the body failed before refreshUI ran, so this is the only countdown for
                // this image.
                onFailure(call, e);
            } finally {
                response.close();
            }
        }

        void refreshUI(String result) {
            runOnUiThread(hide);
            // 几张图的回调可能同时到
            synchronized (list) {
                if (!list.contains(result)) {
                    list.add(result);
                    photos_id += result + ",";
                }
            }
            // Counting down after the id is appended ensures vComfirm never resumes with an id
            // missing.
            countDownLatch.countDown();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            runOnUiThread(hide);
            // The flag is set before countDown so vComfirm sees it once the wait ends.
            uploadFailed = true;
            countDownLatch.countDown();
        }
    }
}
