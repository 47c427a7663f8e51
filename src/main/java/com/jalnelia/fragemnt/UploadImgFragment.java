/*
 * Lets the user pick or capture a single image. Clicking vUploadImg stores REQUEST_PHOTO in the
 * static Constant.REQUEST_CODE. It then configures a one-image picker with a camera entry, four
 * columns per row, a square crop and JPEG output at quality 20. onClickMore wires a popup's photo
 * and camera entries: the photo entry repeats that picker setup with other bar colors, and the
 * camera entry stores a new file path and Uri in path and uri and asks the activity to capture
 * into it. The popup is dismissed after either choice and again in onDestroy.
 */
package com.jalnelia.fragemnt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.jalnelia.misc.Constant;
import com.jalnelia.utils.PictureUtil;
import com.tongbu121.app.stu.R;
import com.wq.photo.widget.PickConfig;
import com.yalantis.ucrop.UCrop;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment
public class UploadImgFragment extends BaseFragment {

    /**
     * File name and Uri for the camera capture. Both are set just before the capture intent starts
     * and identify where the photo is written.
     */
    public String path;
    public Uri uri;
    /**
     * Request codes; since they have no initializer, each is 0 unless assigned.
     */
    int REQUEST_PHOTO;
    int REQUEST_CAMERA;
    PopupWindow popup;

    /**
     * AndroidAnnotations binds this method to the view with id vUploadImg, taking the id from the
     * method name.
     */
    @Click
    void vUploadImg() {
        // 打开头像上传功能
        Constant.REQUEST_CODE = REQUEST_PHOTO;

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Quality is on the 0 to 100 scale, so 20 trades image detail for a small file.
        options.setCompressionQuality(20);

        final PickConfig.Builder pickConfigbuilder = new PickConfig.Builder(aty); // 基本配置
        pickConfigbuilder.maxPickSize(1);// 选择文件最大数量
        pickConfigbuilder.isneedcamera(true); // 是否需要现实照相
        pickConfigbuilder.spanCount(4); // 每行显示个数
        pickConfigbuilder.actionBarcolor(Color.parseColor("#15B5FF"));// 标题栏颜色
        pickConfigbuilder.statusBarcolor(Color.parseColor("#6699ff"));// 状态栏颜色
        // Cropping is turned off only for the menu photo. Since REQUEST_PHOTO was just
        // assigned, the outcome depends on that field's value.
        if (Constant.REQUEST_CODE == Constant.REQUEST_PHOTO_MENU) {
            pickConfigbuilder.isneedcrop(false); // 进行配置

        } else {
            pickConfigbuilder.isneedcrop(true); // 进行配置
        }
        pickConfigbuilder.setUropOptions(options);
        pickConfigbuilder.isSqureCrop(true);
        pickConfigbuilder.pickMode(PickConfig.MODE_SINGLE_PICK); // 进行模式配置

        // All picker settings must be applied before this final build call.
        pickConfigbuilder.build();

    }

    /**
     * One shared listener serves both vPhoto and tvCamera inside v and branches on the clicked id.
     */
    private void onClickMore(View v) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Same picker setup as vUploadImg, differing only in the title and status bar
                    // colors.
                    case R.id.vPhoto:
                        Constant.REQUEST_CODE = REQUEST_PHOTO;
                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                        options.setCompressionQuality(20);

                        final PickConfig.Builder pickConfigbuilder = new PickConfig.Builder(aty); // 基本配置
                        pickConfigbuilder.maxPickSize(1);// 选择文件最大数量
                        pickConfigbuilder.isneedcamera(true); // 是否需要现实照相
                        pickConfigbuilder.spanCount(4); // 每行显示个数
                        pickConfigbuilder.actionBarcolor(Color.parseColor("#E91E63"));// 标题栏颜色
                        pickConfigbuilder.statusBarcolor(Color.parseColor("#D81B60"));// 状态栏颜色
                        if (Constant.REQUEST_CODE == Constant.REQUEST_PHOTO_MENU) {
                            pickConfigbuilder.isneedcrop(false); // 进行配置

                        } else {
                            pickConfigbuilder.isneedcrop(true); // 进行配置
                        }
                        pickConfigbuilder.setUropOptions(options);
                        pickConfigbuilder.isSqureCrop(true);
                        pickConfigbuilder.pickMode(PickConfig.MODE_SINGLE_PICK); // 进行模式配置

                        pickConfigbuilder.build();
                        break;

                    case R.id.tvCamera:
                        // When a camera is present, a fresh path and its Uri are generated and
                        // passed as EXTRA_OUTPUT, so the camera writes the photo there. The
                        // request goes through the activity, so the result arrives in the
                        // activity's onActivityResult.
                        if (PictureUtil.isHasCamera(aty)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            path = PictureUtil.getPicName();
                            uri = PictureUtil.getUri(path);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            aty.startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            toastShort("相机出问题！");
                        }
                        break;
                }
                // Runs after either branch, including when no camera was found.
                popup.dismiss();

            }
        };
        v.findViewById(R.id.vPhoto).setOnClickListener(onClick);
        v.findViewById(R.id.tvCamera).setOnClickListener(onClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A popup still showing when the fragment is destroyed is dismissed here.
        if (popup != null)
            popup.dismiss();
    }
}
