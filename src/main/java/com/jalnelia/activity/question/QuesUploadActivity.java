/*
 * Reuses the upload screen to submit a question: after the images are uploaded it posts a
 * questions/Upload request whose data holds Cache.userID as studentId and an info object with the
 * subject from GlobalValue.chatSubject, the description and a one-element details array, then
 * closes the screen on reply.
 */
package com.jalnelia.activity.question;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jalnelia.common.GlobalValue;
import com.jalnelia.misc.Cache;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.EActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.lay_upload)
public class QuesUploadActivity extends QuestionActivity {

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("传题");
        etDescribe.setHint("请输入问题描述");
    }

    @Override
    void uploadFileDone() {
        loadData();
    }

    private void loadData() {
        // Any JSONException while building the body is ignored, so nothing is sent and no message
        // is shown.
        try {
            VolleyPlus.getInstance(aty);
            JSONObject job = Internet.getJsonBase("questions", "Upload");
            JSONObject info = new JSONObject();

            JSONObject obj_details = new JSONObject();


            obj_details.put("displayType", "img");

            String photos_url = photos_id;

            if(photos_url.endsWith(",")){
                photos_url = photos_url.substring(0, photos_url.length()-1);
            }
            obj_details.put("content", photos_url);
            obj_details.put("description", etDescribe.getText().toString());
            obj_details.put("createTime", String.valueOf(System.currentTimeMillis()));

            // details is an array, but it gets a single entry whose content holds all image ids
            // joined by commas, e.g. "3,4" for two images.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(obj_details);
            info.put("details", jsonArray);
            info.put("subject", GlobalValue.chatSubject);
            // The description is sent twice, inside the detail entry and on info itself.
            info.put("description", etDescribe.getText().toString());

            JSONObject data = new JSONObject();
            data.put("studentId", Cache.userID);
            data.put("info", info);
            job.put("data", data);

            JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, Internet.api, job, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Only the success path calls finish here, and no result is set for the
                    // caller.
                    finish();
                }
            }, VolleyPlus.getErrorListener()) {

            };
            VolleyPlus.addToRequestQueue(request);
        } catch (JSONException e) {
        }
    }
}
