/*
 * Shows a list of summary items fetched from the server and opens each one in a web page.
 * Subclasses set the query, URL and type fields in init() and then call this init(), which builds
 * the adapter and makes the first unfiltered loadData call. loadData sends a request and saves a
 * successful response to the local summary store. It then reads the data back by title, or reads
 * the stored copy when the network fails, before initRes fills the adapter. The subject dialog and
 * the date popup both call loadData again with new filters.
 */
package com.jalnelia.activity.summary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalnelia.activity.BaseActivity;
import com.jalnelia.activity.WebActivity_;
import com.jalnelia.bean.VOSummaryClass;
import com.jalnelia.misc.Cache;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.sql.Globals;
import com.jalnelia.utils.StringUtil;
import com.google.gson.Gson;
import com.valritec.adapter.SummaryAdapter;
import com.valritec.entity.ClassSummary;
import com.valritec.widget.PopupSummary;
import com.lidroid.xutils.exception.DbException;
import com.tongbu121.app.stu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Funtion:课堂总结父类
 */
@EActivity
public class SummaryActivity extends BaseActivity implements PopupSummary.OnConfirmClickListener {
    @ViewById
    protected ListView lv;
    @ViewById
    protected View vTitleRight;
    @ViewById
    protected TextView tvTitle;
    protected SummaryAdapter adapter;
    /**
     * Request group name; the task screens replace "summary" with "task".
     */
    protected String queryHead = "summary";
    protected String queryWhat;
    /**
     * Screen type sent to WebActivity as a string; each subclass sets its own value, and 0 stays
     * only if a subclass does not.
     */
    protected int type = 0;
    /**
     * Applied once in init() to the search button's visibility, so a subclass must set it before
     * calling super.init().
     */
    protected boolean showSearch = true;
    /**
     * Created on the first search tap and reused afterward.
     */
    protected PopupSummary mDropDownPopu;
    protected Dialog mDialog;
    protected String title;
    protected String urlPre;
    protected String urlSuff;
    /**
     * Sent as the "type" request parameter only when not empty; the summary screens leave it null,
     * so no type is sent.
     */
    protected String queryType;

    @Override
    protected void init() {
        // The adapter must exist before loadData, because both callbacks write into it.
        lv.setAdapter(adapter = new SummaryAdapter(aty));
        lv.setOnItemClickListener(itemClick);
        vTitleRight.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        loadData("", "", "", queryType);

    }


    /**
     * Builds the request parameters, leaving out every empty filter; for example, subject "数学"
     * with empty dates sends only index and the matching subject id.
     */
    private void loadData(String subject, String beginDate, String endDate, String type) {
        String subjectId = getSubjectIdByName(subject);
        VolleyPlus.getInstance(aty);

        Map<String, String> params = new HashMap<>();
        // Always asks for index 1; this class never requests any other index.
        params.put("index", "1");
        if (!TextUtils.isEmpty(subjectId)) {
            params.put("subject", subjectId);
        }
        if (!TextUtils.isEmpty(beginDate)) {
            params.put("beginDate", beginDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            params.put("endDate", endDate);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        JSONObject job = Internet.getJson(queryHead, queryWhat, params);

        VolleyPlus.addToRequestQueue(job, new VolleyPlus.StorageCallback() {
            @Override
            public void success(JSONObject response) {
                // The freshly parsed response stays in responseBean and is shown if the store
                // throws DbException before readData returns.
                VOSummaryClass voBoss = new Gson().fromJson(response.toString(), VOSummaryClass.class);
                VOSummaryClass.ResponseBean responseBean = voBoss.getResponse();

                try {
                    // The response is stamped with the screen title before it is saved and then
                    // read back by that same title, which networkerror also uses.
                    if (!StringUtil.isEmpty(title)) {
                        voBoss.getResponse().setTitle(title);
                    }
                    Globals.getSummaryService().saveDb(voBoss);
                    // What is shown comes from the store after saving, not straight from the
                    // network; if readData returns null, the list is left unchanged.
                    responseBean = Globals.getSummaryService().readData(title);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (responseBean != null) {
                    initRes(responseBean);
                }
            }

            @Override
            public void networkerror(VolleyError error) {
                super.networkerror(error);
                // fall back to the locally cached data
                try {
                    // On failure, the list shows whatever was last stored under this title; if
                    // nothing was stored, the list stays as it was.
                    VOSummaryClass.ResponseBean responseBean = Globals.getSummaryService().readData(title);
                    if (responseBean != null) {
                        initRes(responseBean);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies id, name, share text and share content from each item into a new list, then replaces
     * the adapter's whole data set.
     */
    private void initRes(VOSummaryClass.ResponseBean responseBean) {

        List<VOSummaryClass.ItmsBean> itms = responseBean.getItms();
        List<ClassSummary> data = new ArrayList<>();
        for (VOSummaryClass.ItmsBean itm : itms) {
            ClassSummary cs = new ClassSummary();
            cs.setId(itm.getId());
            cs.setName(itm.getName());
            cs.setShareText(itm.getShareText());
            cs.setShareContent(itm.getShareContent());

            data.add(cs);
        }

        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Serializes Cache.subjects to JSON and reads it as an id-to-name object, then scans the keys
     * for the first name equal to subject. For example, {"12":"数学"} with "数学" returns "12". It
     * returns null for an empty subject, no match, or JSON that is not an object.
     */
    private String getSubjectIdByName(String subject) {
        String subjectsJson = new Gson().toJson(Cache.subjects);
        if (!TextUtils.isEmpty(subjectsJson) && !TextUtils.isEmpty(subject)) {
            try {
                JSONObject obj = new JSONObject(subjectsJson);
                if (obj == null || obj.length() == 0) {
                    return null;
                }
                @SuppressWarnings("unchecked")
                Iterator<String> iterator = obj.keys();
                while (iterator.hasNext()) {
                    String nextId = iterator.next();
                    String name = obj.optString(nextId);
                    if (subject.equals(name)) {
                        return nextId;
                    }
                }
            } catch (JSONException e) {
                // unparseable subject map: no id
            }
        }
        return null;
    }

    /**
     * Opens the tapped item in WebActivity, passing the same title so the page matches this
     * screen.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The page URL is urlPre followed by the item id; the share URL adds urlSuff. For
            // example, "p/", "7" and "?s" give "p/7" and "p/7?s".
            String url = String.format("%s%s", urlPre, adapter.getItem(position).getId());
            String shareText = adapter.getItem(position).getShareText();
            String shareUrl = url + urlSuff;
            String shareContent = adapter.getItem(position).getShareContent();
            WebActivity_.intent(aty).extra("url", url)
                    .extra("shareText", shareText)
                    .extra("type", "" + type)
                    .extra("shareUrl", shareUrl)
                    .extra("shareContent", shareContent)
                    .extra("id", adapter.getItem(position).getId())
                    .extra("title", title)
                    .start();
        }
    };

    @Click
    void vTitleRight() {

        // The popup is built once with a yyyy-MM-dd date format and this activity as its confirm
        // listener, then reused.
        if (mDropDownPopu == null) {
            mDropDownPopu = new PopupSummary(aty, "yyyy-MM-dd");
            mDropDownPopu.setOnConfirmListener(this);
            mDropDownPopu.showPopupWind(vTitleRight);
        } else {
            mDropDownPopu.showPopupWind(vTitleRight);
        }
        // Runs on every tap, after showPopupWind.
        mDropDownPopu.showAsDropDown(vTitleRight);
    }

    @Click
    void vSubject() {
        // The selector view is inflated again on each tap, so its click listeners are bound fresh
        // each time.
        View view = View.inflate(aty, R.layout.subject_selector, null);
        view.findViewById(R.id.chinese_img).setOnClickListener(onSubjectClick);
        view.findViewById(R.id.shuxue_img).setOnClickListener(onSubjectClick);
        view.findViewById(R.id.english_img).setOnClickListener(onSubjectClick);
        view.findViewById(R.id.wuli_img).setOnClickListener(onSubjectClick);
        view.findViewById(R.id.huaxue_img).setOnClickListener(onSubjectClick);
        view.findViewById(R.id.shengwu_img).setOnClickListener(onSubjectClick);
        view.findViewById(R.id.lishi_img).setOnClickListener(onSubjectClick);
        view.findViewById(R.id.dili_img).setOnClickListener(onSubjectClick);
        view.findViewById(R.id.zhengzhi_img).setOnClickListener(onSubjectClick);
        // The dialog is created once and reused, but it is shown before its window and content are
        // set up.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(aty).create();
            mDialog.show();
        } else {
            mDialog.show();
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setWindowAnimations(R.style.dialog_option_style);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // The content is set after show(), because an AlertDialog sets up its own layout when
        // first shown and would replace a view set earlier.
        mDialog.setContentView(view);
    }

    /**
     * Maps the tapped subject icon to its subject name and reloads with the dates cleared.
     */
    private View.OnClickListener onSubjectClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String s = null;
            switch (v.getId()) {
                case R.id.chinese_img:
                    s = "语文";
                    break;
                case R.id.shuxue_img:
                    s = "数学";
                    break;
                case R.id.english_img:
                    s = "英语";
                    break;
                case R.id.wuli_img:
                    s = "物理";
                    break;
                case R.id.huaxue_img:
                    s = "化学";
                    break;
                case R.id.shengwu_img:
                    s = "生物";
                    break;
                case R.id.lishi_img:
                    s = "历史";
                    break;
                case R.id.dili_img:
                    s = "地理";
                    break;
                case R.id.zhengzhi_img:
                    s = "政治";
                    break;
                // An unknown id leaves s null, so getSubjectIdByName returns null and the reload
                // has no subject filter.
                default:
                    break;
            }
            // queryType is kept, so the task screens keep their type filter when the subject
            // changes.
            loadData(s, "", "", queryType);
            mDialog.dismiss();
        }
    };

    /**
     * Called by the popup with the chosen subject and date range; empty values are left out of the
     * request.
     */
    @Override
    public void onConfirmClick(String subject, String startDate, String endDate) {
        loadData(subject, startDate, endDate, queryType);
    }
}
