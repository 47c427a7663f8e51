/*
 * Turns server error replies into UI actions and uploads an image file. isError checks the reply's
 * act field, isOnLine acts on the error part of that reply, and logout leaves the current screen
 * for login.
 */
package com.jalnelia.misc;

import android.app.Activity;
import android.widget.Toast;

import com.jalnelia.activity.LoginActivity_;
import com.jalnelia.bean.VOBase;

import java.io.File;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * u界面辅助类
 */
public class UIHelper {

    public static boolean isError(VOBase vo) {
        return vo.getAct().equals("error");
    }

    public static void isOnLine(VOBase vo, Activity aty) {
        // Code 100 opens login with isManualLogin set, finishes aty and logs out through
        // HuanXinHelper; the error message is shown as a toast for every code.
        if (vo.getError().getErrCode() == 100) {
            LoginActivity_.intent(aty).extra("isManualLogin",true).start();
            aty.finish();
            HuanXinHelper.getInstance().logout(false, null);
        }
        Toast.makeText(aty, vo.getError().getErrMsg(), Toast.LENGTH_SHORT).show();
    }

    public static void logout() {
        LoginActivity_.intent(ApplicationPlus.getCurrentActivity()).extra("isManualLogin",true).start();
        ApplicationPlus.getCurrentActivity().finish();
        HuanXinHelper.getInstance().logout(false, null);
    }


    /**
     * Sends the file as form field img, typed image/png, in a multipart POST to the host's
     * uploadimg path; enqueue returns at once, and callBack runs later on an OkHttp thread.
     */
    public static void uploadByOKHttp(String fileName, Callback callBack) {
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File f = new File(fileName);
        if (f != null) {
            builder.addFormDataPart("img", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
        }
        RequestBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url(com.jalnelia.net.Internet.host + "uploadimg")
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(callBack);
    }
}
