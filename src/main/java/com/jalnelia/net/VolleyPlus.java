/*
 * Wraps one process-wide Volley RequestQueue and posts JSON bodies, usually built by Internet, to
 * Internet.api. Each request is logged with its token masked, given a 60-second timeout and
 * queued. A response that carries an error object is shown as a toast, triggers logout for two
 * error codes and never reaches the callback. Any other response goes to callback.success.
 * Transport failures go to callback.error, or, for StorageCallback, to networkerror when the
 * device is offline.
 */
package com.jalnelia.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.jalnelia.misc.ApplicationPlus;
import com.jalnelia.misc.UIHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import im.fir.sdk.FIR;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络框架
 * <p/>
 * 添加数据请求到请求队列 addToRequestQueue
 */
public class VolleyPlus {
    Context context;

    //创建了一个类的变量volley
    private static VolleyPlus volley;
    //新建一个变量
    private static RequestQueue mRequestQueue;

    //构造器
    private VolleyPlus(Context context) {
        // Fills the static queue through getRequestQueue, which creates it only once.
        mRequestQueue = getRequestQueue();
    }

    //构造器
    private VolleyPlus(){
    }

    /**
     * The context argument is ignored; both overloads build the singleton from
     * ApplicationPlus.getInstance().
     */
    public static synchronized VolleyPlus getInstance(Context context) {
        if (volley == null) {
            volley = new VolleyPlus(ApplicationPlus.getInstance());
        }
        return volley;
    }

    public static synchronized VolleyPlus getInstance() {
        if (volley == null) {
            volley = new VolleyPlus(ApplicationPlus.getInstance());
        }
        return volley;
    }

    /**
     * Volley请求库
     */
    public RequestQueue getRequestQueue() {
        // Created lazily and held in a static field, so every caller shares one queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(ApplicationPlus.getInstance());
        }
        return mRequestQueue;
    }

    public static <T> void addToRequestQueue(Request<T> req) {
        if (req != null) {      //发送请求
            // DefaultRetryPolicy(60000, 1, 1.0f) allows one retry, and Volley grows the timeout by
            // timeout times multiplier, so the retry waits 60000 + 60000*1.0 = 120000 ms.
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));         //设置超时1分钟
        }
        // getInstance() creates the singleton on first use, so this static method needs no prior
        // setup.
        getInstance().getRequestQueue().add(req);           //添加请求
    }

    /**
     * 向服务器添加数据请求
     * json 参照Internet 工具类
     */
    public static void addToRequestQueue(JSONObject requestJson) {
        // The shared default Callback ignores success, so only errors produce visible feedback, as
        // toasts.
        addToRequestQueue(requestJson, Callback.getDefaultInstance());
    }

    /**
     * 日志用：隐藏token
     */
    private static String maskToken(JSONObject json) {
        try {
            // The masking works on a copy made by a string round trip, so the caller's JSON, which
            // is the body actually sent, keeps the real token.
            JSONObject copy = new JSONObject(json.toString());
            if (copy.has("token")) {
                copy.put("token", "***");
            }
            return copy.toString();
        } catch (JSONException e) {
            // If the copy fails, the log line is empty instead of falling back to the unmasked
            // body.
            return "";
        }
    }

    /**
     * 向服务器添加数据请求
     * json 参照Internet 工具类
     */


    public static void addToRequestQueue(final JSONObject requestJson, final Callback callback) {
        Log.d("v.request", maskToken(requestJson));

        // POSTs the body as JSON; Volley calls one of the two listeners below with the result.
        JsonRequest<JSONObject> req = new JsonObjectRequest(Request.Method.POST, Internet.api, requestJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("v.response", response.toString());
                try {
                    // Application errors arrive as a successful HTTP response that holds an error
                    // object; they are shown as a toast and callback.success is skipped.
                    if (response.has("error")) {
                        final JSONObject error = response.getJSONObject("error");
                        if (error != null) {
                            Toast.makeText(ApplicationPlus.getInstance(), error.getString("errMsg"), Toast.LENGTH_LONG).show();

                            // Error code 506 or 100 also logs the user out.
                            if (error.getInt("errCode") == 506 || error.getInt("errCode") == 100) {
                                UIHelper.logout();
                            }
                        }
                    } else {
                        callback.success(response);
                    }
                } catch (JSONException e) {
                    // This is reached when error is not an object or lacks errMsg or errCode: a
                    // generic toast is shown and a crash report is sent manually through FIR.
                    Toast.makeText(ApplicationPlus.getInstance(), "系统异常", Toast.LENGTH_LONG).show();
                    FIR.sendCrashManually(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("v.error", error.toString());
                // This toast is shown before callback.error, and the base Callback.error shows the
                // same message again.
                Toast.makeText(ApplicationPlus.getInstance(), error.getMessage(), Toast.LENGTH_SHORT).show();
                callback.error(error);
            }
        });
        addToRequestQueue(req);
    }

    /**
     * 默认错误监听器：打印错误并提示
     *
     * @return 错误监听器
     */
    public static Response.ErrorListener getErrorListener() {
        // A standalone listener for requests built elsewhere: it prints the stack trace and shows
        // a toast, with no callback involved.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(ApplicationPlus.getInstance(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        return errorListener;
    }


    /**
     * 添加数据请求
     *
     * @param requestJson: 请求参数
     * @param callback:    storagecallback回调
     */


    public static void addToRequestQueue(final JSONObject requestJson, final StorageCallback callback) {
        // Same flow as the Callback overload, except that the error listener shows no toast itself
        // and routes failures by connectivity.
        Log.d("v.request", maskToken(requestJson));

        JsonRequest<JSONObject> req = new JsonObjectRequest(Request.Method.POST, Internet.api, requestJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("v.response", response.toString());
                try {
                    if (response.has("error")) {
                        final JSONObject error = response.getJSONObject("error");
                        if (error != null) {
                            Toast.makeText(ApplicationPlus.getInstance(), error.getString("errMsg"), Toast.LENGTH_LONG).show();
                            if (error.getInt("errCode") == 506 || error.getInt("errCode") == 100) {
                                UIHelper.logout();
                            }
                        }
                    } else {
                        callback.success(response);
                    }
                } catch (JSONException e) {
                    Toast.makeText(ApplicationPlus.getInstance(), "系统异常", Toast.LENGTH_LONG).show();
                    FIR.sendCrashManually(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("v.error", error.toString());
                // Connectivity is checked when the failure is delivered, so a connection that
                // drops during the request counts as offline.
                if (!EaseCommonUtils.isNetWorkConnected(ApplicationPlus.getInstance())) {    //网络未连接
                    callback.networkerror(error);
                } else {
                    callback.error(error);
                }
            }
        });
        addToRequestQueue(req);
    }

    /**
     * 向服务器添加数据请求的回调（区分断网错误）
     */
    public static abstract class StorageCallback {
        /**
         * Only success must be implemented; networkerror and error fall back to toasts.
         */
        public abstract void success(JSONObject result);

        public void networkerror(VolleyError error) {
            Toast.makeText(ApplicationPlus.getInstance(), "网络已断开，请重新连接", Toast.LENGTH_SHORT).show();
        }

        public void error(VolleyError error) {
            Toast.makeText(ApplicationPlus.getInstance(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }

        private static StorageCallback defaultInstance = new StorageCallback() {
            @Override
            public void success(JSONObject result) {
            }
        };

        public static StorageCallback getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Like defaultInstance, this ignores success and keeps the default error toasts.
         */
        private static StorageCallback finishInstance = new StorageCallback() {
            @Override
            public void success(JSONObject response) {
            }
        };

        public static StorageCallback getFinishInstance() {
            return finishInstance;
        }
    }


    /**
     * 向服务器添加数据请求
     * json 参照Internet 工具类
     */
    public static abstract class Callback {
        /**
         * Only success is required; error defaults to a toast of the Volley message.
         */
        public abstract void success(JSONObject response);

        public void error(VolleyError error) {
            Toast.makeText(ApplicationPlus.getInstance(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }

        private static Callback defaultInstance = new Callback() {
            @Override
            public void success(JSONObject response) {
            }
        };

        public static Callback getDefaultInstance() {
            return defaultInstance;
        }

        private static Callback finishInstance = new Callback() {
            @Override
            public void success(JSONObject response) {
                // Closes, with RESULT_OK, whichever Activity ApplicationPlus reports as current
                // when the response arrives; if there is none, nothing happens.
                Activity act = ApplicationPlus.getCurrentActivity();
                if (act != null) {
                    act.setResult(Activity.RESULT_OK);
                    act.finish();
                }
            }
        };

        public static Callback getFinishInstance() {
            return finishInstance;
        }
    }
}
