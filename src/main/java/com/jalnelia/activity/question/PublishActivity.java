/*
 * Sets the shared upload screen's title for posting, and once QuestionActivity has uploaded every
 * chosen image, sends the description text and the uploaded image ids as a track/Publish request
 * to Internet.api. A successful reply sets RESULT_OK, broadcasts Constant.pubActivity and closes
 * the screen.
 */
package com.jalnelia.activity.question;

import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jalnelia.misc.Constant;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.tongbu121.app.stu.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.json.JSONObject;

@EActivity(R.layout.lay_upload)
public class PublishActivity extends QuestionActivity {

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("发表动态");
    }

    @Override
    void uploadFileDone() {
        loadData();
    }

    private void loadData() {
        VolleyPlus.getInstance(aty);
        Map<String, String> map = new HashMap<>();
        map.put("txt", etDescribe.getText().toString());
        // Each id is appended as id + ",", so cutting the last character turns "7,9," into "7,9";
        // photos_id is non-empty here because uploadFileDone runs only after a confirm with images
        // and no failed upload.
        map.put("img", photos_id.substring(0, photos_id.length() - 1));
        JSONObject job = Internet.getJson("track", "Publish", map);

        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, Internet.api, job, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setResult(RESULT_OK);
                // the feed reloads once the post exists (the broadcasts sent after each upload come before it)
                sendBroadcast(new Intent(Constant.pubActivity));
                finish();
            }
        }, VolleyPlus.getErrorListener()) {

        };
        VolleyPlus.addToRequestQueue(request);
    }
}
