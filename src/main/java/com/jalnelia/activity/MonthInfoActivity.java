/*
 * Fetches one month's minute records from the server's bill/MonthInfo API and lists each one as a
 * signed minute count with its message. init starts loadData, which posts a JSON request through
 * VolleyPlus. The response listener parses the reply with Gson into VOMonthInfo and, unless it is
 * flagged as an error, wraps its items in a MonthInfoAdapter set on the list view. The adapter
 * reads only the item list it is given and reuses row views through ViewHolder tags.
 */
package com.jalnelia.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jalnelia.bean.VOMonthInfo;
import com.jalnelia.misc.UIHelper;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.google.gson.Gson;
import com.tongbu121.app.stu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.lay_month_info)
public class MonthInfoActivity extends BaseActivity {
    MonthInfoAdapter adapter;
    @ViewById ListView lv;

    /**
     * Optional extra, sent as the "id" request parameter only when it is non-empty; otherwise the
     * request carries no id at all.
     */
    @Extra String id;

    @Override
    protected void init() {
        loadData();
    }

    //boss上所有的数据项
    private void loadData() {
        // Its return value is discarded; the call stays ahead of addToRequestQueue for its effect
        // on VolleyPlus.
        VolleyPlus.getInstance(aty);
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        JSONObject job = Internet.getJson("bill", "MonthInfo", map);
        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
          Internet.api, job, new Response.Listener<JSONObject>() {
            
            @Override
            public void onResponse(JSONObject result) {
                VOMonthInfo voBoss = new Gson().fromJson(result.toString(), VOMonthInfo.class);
                // On an error reply the parsed object goes to UIHelper.isOnLine and the method
                // returns, so the list gets no new adapter.
                if (UIHelper.isError(voBoss)) {
                    UIHelper.isOnLine(voBoss, aty);
                    return;
                }
                VOMonthInfo.ResponseBean response = voBoss.getResponse();
                List<VOMonthInfo.ResponseBean.ItemsBean> itms = response.getItems();
                // Each response that arrives builds a fresh adapter that replaces any earlier one.
                adapter = new MonthInfoAdapter(aty, itms);
                lv.setAdapter(adapter);
                
            }
        }, VolleyPlus.getErrorListener()) {
        };
        VolleyPlus.addToRequestQueue(request);
    }


    static class ViewHolder {
        private TextView minute;//分钟数
        private TextView text;//系统提示语
    }

    class MonthInfoAdapter extends BaseAdapter {
        private Context context;
        private List<VOMonthInfo.ResponseBean.ItemsBean> items;

        public MonthInfoAdapter(Context context, List<VOMonthInfo.ResponseBean.ItemsBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View v, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A null v means there is no recycled row, so one is inflated and its two TextViews
            // are cached in the tag; recycled rows skip the lookups.
            if (v == null) {
                viewHolder = new ViewHolder();
                //创建
                v = layInf.inflate(R.layout.item_month_info, null);
                //初始化
                viewHolder.minute = (TextView) v.findViewById(R.id.minute);
                viewHolder.text = (TextView) v.findViewById(R.id.text);
                v.setTag(viewHolder);
            } else {
                // 拿出V中的ViewHolder
                viewHolder = (ViewHolder) v.getTag();
            }

            VOMonthInfo.ResponseBean.ItemsBean bean = items.get(position);
            // Only positive values get a plus sign, and zero and negatives take the else branch,
            // so 30 shows "+ 30分钟", -15 shows "- 15分钟" and 0 shows "- 0分钟".
            if(bean.getMinute()>0){
                viewHolder.minute.setText("+ "+bean.getMinute()+"分钟");
            }else{
                viewHolder.minute.setText("- "+Math.abs(bean.getMinute())+"分钟");
            }
            viewHolder.text.setText(bean.getText());

            return v;
        }

    }
}
