/*
 * Application base activity processed by AndroidAnnotations. Its onCreate hides the title, locks
 * portrait, reads the stored user id and adds the activity to AppManager, and onDestroy passes it
 * to AppManager.finishActivity. Subclasses also get a back handler, an empty init hook, a long
 * application toast, a logger tagged with the activity name, and showShareWeb, which opens a
 * one-key web-page share and reports successful shares to the server.
 */
package com.jalnelia.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.galteto.ABaseActivity;
import com.jalnelia.grobal.AppManager;
import com.jalnelia.misc.ApplicationPlus;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.apache.commons.lang3.StringUtils;

@EActivity()
public class BaseActivity extends ABaseActivity {

    protected ApplicationPlus app;
    protected String UserId = "", _activityName = "";

    /**
     * AndroidAnnotations binds this to clicks on the view with id vBack, which then acts like the
     * system back key.
     */
    @Click
    protected void vBack() {
        this.onBackPressed();
    }

    /**
     * Empty hook that AndroidAnnotations calls once views are injected; subclasses override it to
     * set up their views.
     */
    @AfterViews
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activityName = this.getLocalClassName();
        // The no-title feature has to be requested before any content is set, so this must stay
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getAppManager().addActivity(this);
        // Empty when no id is stored, because "" is passed as the default.
        UserId = PreferencesUtil.get(this, "User_Id", "").toString();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (ApplicationPlus) getApplication();
    }

    /**
     * Uses the application context and a new long toast each time, unlike the reused short toast
     * behind toastShort.
     */
    protected void showToask(String strToask) {
        Toast.makeText(ApplicationPlus.getInstance(), strToask, Toast.LENGTH_LONG).show();
    }

    protected void d(Object obj) {
        Log.d(_activityName, (obj == null) ? "null" : obj.toString());
    }

    /**
     * type is used only in the success report, and empty or null content is replaced by a default
     * text.
     */
    protected void showShareWeb(final String title, final String url, String content, final String type) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        //关闭sso授权
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                d("oks.setShareContentCustomizeCallback");
                // Forces every platform to share as a web page link.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
            }
        });
        oks.setCallback(new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Toast.makeText(ApplicationPlus.getInstance(), "分享成功", Toast.LENGTH_LONG).show();
                // On success, the server's share callback receives the platform id, the type, the
                // title and the url, with the url sent as shareContent.
                Map<String, String> params = new HashMap<>();
                params.put("sharePlatform", platform.getId() + "");
                params.put("platform", "Android");
                params.put("type", type);
                params.put("shareTitle", title);
                params.put("shareContent", url);
                VolleyPlus.addToRequestQueue(Internet.getJson("share", "callback", params));
            }

            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(ApplicationPlus.getInstance(), "分享失败", Toast.LENGTH_LONG).show();
                throwable.printStackTrace();
            }

            public void onCancel(Platform platform, int action) {
                Toast.makeText(ApplicationPlus.getInstance(), "取消分享", Toast.LENGTH_LONG).show();
            }
        });
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(StringUtils.isEmpty(content) ? "星河学苑，个性化教育领导者" : content);
        oks.setImageUrl("http://www.starlearn.example/logo.png");
        oks.setUrl(url);
        oks.setSite("星河学苑");
        oks.setSiteUrl("http://www.starlearn.example");
        // 启动分享GUI
        d("begin show");
        oks.show(this);
        d("end show");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);

    }
}
