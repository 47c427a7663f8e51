/*
 * Reuses the upload screen to submit an answer: it clears the description, and after the images
 * are uploaded sends a questions/SubmitAnswer request whose data carries the id and type from the
 * mapParcel extra, one image detail, and an optional ext.taskId.
 */
package com.jalnelia.activity.question;

import android.widget.Toast;

import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.utils.MapParcel;
import com.tongbu121.app.stu.R;

import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.lay_upload)
public class QuesAnswerActivity extends QuestionActivity {
    /**
     * Read for the keys id, type and taskId; id and type go into data as they are, while taskId
     * may be absent.
     */
    @Extra
    MapParcel mapParcel;

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("传答案");
        etDescribe.setText("");
        etDescribe.setHint("请输入答案描述");
    }

    @Override
    void uploadFileDone() {
        loadData();
    }

    private void loadData() {
        JSONObject job = Internet.getJsonBase("questions", "SubmitAnswer");
        try {
            JSONObject obj_details = new JSONObject();
            obj_details.put("displayType", "img");
            String photos_url = photos_id;
            // The trailing comma left by the id collection is trimmed, so "5,8," becomes "5,8".
            if(photos_url.endsWith(",")){
                photos_url = photos_url.substring(0, photos_url.length()-1);
            }
            obj_details.put("content", photos_url);
            obj_details.put("description", etDescribe.getText().toString());
            obj_details.put("createTime", String.valueOf(System.currentTimeMillis()));

            JSONObject data = new JSONObject();
            Map<String, String> map = mapParcel.getMap();
            data.put("id", map.get("id"));
            data.put("type", map.get("type"));
            data.put("detail", obj_details);

           String taskId = mapParcel.getMap().get("taskId");

            // ext is attached only when taskId is neither null nor empty.
            if(StringUtils.isNotEmpty(taskId)){
                JSONObject ext = new JSONObject();
                data.put("ext", ext);
                ext.put("taskId", taskId);
            }
            job.put("data", data);
            job.put("answertype", "4");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "系统错误", Toast.LENGTH_LONG).show();
            return;
        }

        VolleyPlus.addToRequestQueue(job, VolleyPlus.Callback.getFinishInstance());
    }
}
