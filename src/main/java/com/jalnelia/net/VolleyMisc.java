/*
 * Adapts Volley's two callback interfaces to one object. Subclasses implement onSuccess and
 * onError, and SuccessListener and ErrorListener return listeners that forward to them. Each call
 * to those factories builds a new listener and overwrites the matching field, so it replaces
 * whatever listener was passed to the constructor.
 */
package com.jalnelia.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Volley请求的错误处理
 * <p/>
 * (成功 Volley.com.android.volley.Response.Lintener, 失败 Volley.com.android.volley.Response.ErrorListener)
 */
public abstract class VolleyMisc {
    public Context context;
    private String tag = VolleyMisc.class.getSimpleName();
    //监听器
    public Response.Listener<JSONObject> successListener;
    public Response.ErrorListener errorListener;

    /**
     * Stores the given listeners as they are; they stay in place until a factory method below
     * replaces them.
     */
    public VolleyMisc(Context context, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        this.context = context;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    //成功监听器
    public Response.Listener<JSONObject> SuccessListener() {
        successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The anonymous listener keeps a reference to this instance, and through it the
                // stored context, for as long as Volley holds the request.
                onSuccess(response);
            }
        };
        return successListener;
    }

    //失败监听器
    public Response.ErrorListener ErrorListener() {
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Forwards the raw VolleyError to the subclass with no filtering or logging.
                onError(error);
            }
        };
        return errorListener;
    }

    /**
     * 自定义操作
     */
    public abstract void onSuccess(JSONObject response);
    public abstract void onError(VolleyError error);
}
