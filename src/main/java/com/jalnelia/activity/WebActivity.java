/*
 * Shows the page from the url extra in a WebView with the title extra, JavaScript, wide viewport
 * and pinch zoom. Links with one fixed download prefix start UpdateService_ with appName instead
 * of loading. The back key steps back through the WebView history before leaving. Sharing uses the
 * share extras directly, except type "2", which first fetches a summary text by id and shares
 * that.
 */
package com.jalnelia.activity;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnelia.misc.UpdateService_;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.lay_web)
public class WebActivity extends BaseActivity {

    /**
     * Filled from the starting intent; type must be set, because share calls equals on it.
     */
    @Extra  String url,title,html,shareText,shareUrl,shareContent,type, appName;
    @ViewById WebView vWeb;
    @ViewById TextView tvTitle;

    @Click
    void vTitleRight(){
        share();
    }

     @Override
    protected void init() {
        WebSettings setting = vWeb.getSettings();
        setting.setJavaScriptEnabled(true);
        // Pages that do not declare an encoding are decoded as GBK.
        setting.setDefaultTextEncodingName("GBK");
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true); //支持缩放
        setting.setBuiltInZoomControls(true); //可缩放
        setting.setDisplayZoomControls(false);   //隐藏缩放按钮

        tvTitle.setText(title);
        vWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the link is handled here, so the page stays put
                // while the download service starts.
                if (url.startsWith("http://download.fir.im/apps/")) { //开启一个下载
                    UpdateService_.intent(aty).extra("url",url)
                            .extra("appName",appName)
                            .start();
                    return true;
                }
                return false; // 其他链接照常在本页打开
            }
        });
        vWeb.loadUrl(url);
    }

    public void share(){
        final String url = getIntent().getStringExtra("url");
        final String appName = getIntent().getStringExtra("appName");
        final String id = getIntent().getStringExtra("id");
        // Only type "2" waits for the server text before sharing; every other type shares at once
        // with shareContent.
        if(type.equals("2")){
            loadDate(id);
        }else{
                showShareWeb(shareText, shareUrl, shareContent, type);
        }
    }

    private void loadDate(String id)  {

        JSONObject job;
        try {
            // Builds a summary/getMonthSummaryGoodPlace request whose data carries the id. If
            // building it throws JSONException, nothing is sent and no share is shown.
            job = Internet.getJsonBase("summary", "getMonthSummaryGoodPlace");

        JSONObject  data = new JSONObject();
        data.put("id", id);
        job.put("data", data);
        VolleyPlus.addToRequestQueue(job, new VolleyPlus.Callback() {
            @Override
            public void success(JSONObject response) {
                try {
                    // The share text comes from response.text; if that field is missing, the toast
                    // is shown and nothing is shared.
                    String content = response.getJSONObject("response").getString("text");
                    showShareWeb(shareText, shareUrl, content, type);
                } catch (JSONException e) {
                    showToask("请填写教师评语");
                }
            }
        });
        } catch (JSONException e) {

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default handling
        // closes the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK && vWeb.canGoBack()){
            vWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
