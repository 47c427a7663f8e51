/*
 * Builds the JSON bodies sent to the app's single HTTP endpoint. getJsonBase fills the shared
 * fields (io, obj, act, the cached token and the platform), and getJson nests the caller's map
 * under data. The endpoint is host plus a fixed path, and the app.host system property can
 * override host.
 */
package com.jalnelia.net;

import com.jalnelia.misc.Cache;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求
 */
public class Internet {
    /**
     * 源服务器地址
     */
    public static final String host = System.getProperty("app.host", "http://app.example/");


    /**
     * 请求地址
     */
    public static final String api = host + "api/http";

    /**
     * 获取完整json
     *
     * @param obj  对象
     * @param act  动作
     * @param data 数据
     * @return 实例
     */
    public static JSONObject getJson(String obj, String act, Map<String, String> data) {
        //基础json数据
        JSONObject job = getJsonBase(obj, act);

        // A null map leaves out the data key; an empty map still adds an empty data object.
        if (data != null) {
            try {
                //data json数据
                JSONObject data_job = new JSONObject(data);
                job.put("data", data_job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return job;
    }

    /**
     * 获取带公共部分的json
     */
    public static JSONObject getJsonBase(String obj, String act) {
        JSONObject job = new JSONObject();
        try {
            job.put("io", "i");
            job.put("obj", obj);
            job.put("act", act);
            // Cache.token is read when the body is built, so a body built before login carries the
            // token cached at that moment.
            job.put("token", Cache.token);
            job.put("platform", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return job;
    }
}
