/*
 * Shows a ranking list fetched from the server's ranking/Get API, with the current user's own rank
 * appended as a footer row, plus a title-bar popup and a centered selection dialog. init queues
 * the request and registers the click listener. The response listener parses the reply with Gson
 * into VORankingGet, sets a RankingAdapter over its item list and then adds the footer from the
 * self-ranking entry. The popup and the dialog are each created on first use, kept in fields and
 * reused on later clicks.
 */
package com.jalnelia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jalnelia.bean.VORankingGet;
import com.jalnelia.misc.UIHelper;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.widget.PopupRanking;
import com.google.gson.Gson;
import com.tongbu121.app.stu.R;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.lay_ranking)
public class RankingActivity extends BaseActivity implements View.OnClickListener {
    RankingAdapter adapter;
    @ViewById ListView lv;
    @ViewById View vTitleRight;//右标题

    /**
     * Built on the first show_subject_img click and reused on every later one.
     */
    Dialog mDialog;
    PopupRanking mDropDownPopu;

    @Override
    protected void init() {
        loadData();
        setListener();
    }

    //boss上所有的数据项
    private void loadData() {
        VolleyPlus.getInstance(aty);
        // This request takes no parameters, so null is passed in place of a map.
        JSONObject job = Internet.getJson("ranking", "Get", null);
        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
          Internet.api, job, new Response.Listener<JSONObject>() {
            
            @Override
            public void onResponse(JSONObject result) {
                VORankingGet voBoss = new Gson().fromJson(result.toString(), VORankingGet.class);
                if (UIHelper.isError(voBoss)) {
                    UIHelper.isOnLine(voBoss, aty);
                    return;
                }
                VORankingGet.ResponseBean response = voBoss.getResponse();
                List<VORankingGet.ItmsBean> itms = response.getItms();
                adapter = new RankingAdapter(aty, itms);
                lv.setAdapter(adapter);
                // Runs after setAdapter, and each successful response adds one more footer row to
                // the list.
                addFooter(response);
            }
            void addFooter(VORankingGet.ResponseBean response){
                // The footer reuses the list row layout but fills only name and rank, so tvContent
                // keeps whatever the layout defines.
                View v = layInf.inflate(R.layout.item_ranking, null);
                lv.addFooterView(v);
                VORankingGet.SelfRankingBean selfRanking = response.getSelfRanking();

                TextView tvName = (TextView) v.findViewById(R.id.tvName);
                TextView tvRanking = (TextView) v.findViewById(R.id.tvRanking);
                tvName.setText(selfRanking.getUserName());
                tvRanking.setText(selfRanking.getRangking());
            }
        }, VolleyPlus.getErrorListener()) {
        };
        VolleyPlus.addToRequestQueue(request);
    }

    private void setListener() {
        // show_subject_img is wired by hand to this activity's onClick, while vTitleRight is bound
        // through the @Click method below.
        findViewById(R.id.show_subject_img).setOnClickListener(this);
    }
    /**
     * The popup is created once, and every click calls showPopupWind and then showAsDropDown
     * anchored to vTitleRight, whether the popup was just built or reused.
     */
    @Click void vTitleRight() {
        if (mDropDownPopu == null) {
            mDropDownPopu = new PopupRanking(aty);
            mDropDownPopu.showPopupWind(vTitleRight);
        } else {
            mDropDownPopu.showPopupWind(vTitleRight);
        }
        mDropDownPopu.showAsDropDown(vTitleRight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_subject_img://弹出选择项目框
                // A new selector view is inflated on each click and set as the content of the
                // reused dialog, so its contents are rebuilt every time.
                View view = View.inflate(aty, R.layout.subject_selector, null);
                if (mDialog == null) {
                    mDialog = new AlertDialog.Builder(aty).create();
                    // show() must come before setContentView because AlertDialog installs its own
                    // layout when first shown, which would replace any content set earlier.
                    mDialog.show();
                } else {
                    mDialog.show();
                }
                mDialog.setCanceledOnTouchOutside(true);
                // State hidden keeps the soft keyboard closed when the dialog opens, and adjust
                // resize lets the window shrink if the keyboard does appear.
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                Window window = mDialog.getWindow();
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(R.style.dialog_option_style);// 动画
                // Zero decor padding combined with a MATCH_PARENT width lets the dialog span the
                // full screen width, vertically centered, with its height fitted to the content.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                window.setAttributes(lp);
                mDialog.setContentView(view);
                break;
        }
    }

    static class ViewHolder {
        private TextView tvName;
        private TextView tvRanking;//第几名
        private TextView tvContent;//鼓励语
    }

    class RankingAdapter extends BaseAdapter {
        private Context context;
        private List<VORankingGet.ItmsBean> items;

        public RankingAdapter(Context context, List<VORankingGet.ItmsBean> items) {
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
            // A null v means a new row is inflated and its three TextViews cached in the tag; a
            // recycled row reuses its cached holder, and either way the row is refilled from the
            // entry's name, rank and comment.
            if (v == null) {
                viewHolder = new ViewHolder();
                //创建
                v = layInf.inflate(R.layout.item_ranking, null);
                //初始化
                viewHolder.tvName = (TextView) v.findViewById(R.id.tvName);
                viewHolder.tvRanking = (TextView) v.findViewById(R.id.tvRanking);
                viewHolder.tvContent = (TextView) v.findViewById(R.id.tvContent);
                v.setTag(viewHolder);
            } else {
                // 拿出V中的ViewHolder
                viewHolder = (ViewHolder) v.getTag();
            }

            VORankingGet.ItmsBean bean = items.get(position);
            viewHolder.tvName.setText(bean.getUserName());
            viewHolder.tvRanking.setText(bean.getRangking());
            viewHolder.tvContent.setText(bean.getComment());

            return v;
        }

    }
}
