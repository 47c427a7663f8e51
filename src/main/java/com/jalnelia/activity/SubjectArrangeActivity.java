/*
 * Shows one week of the timetable as a 7-column grid of 133 cells (19 hourly rows) with coloured
 * course blocks laid over it, and lets the user page between weeks and filter by subject. init
 * builds the week header and empty cells, then loadData posts a course query for that week's
 * Monday to Sunday range. setVSub puts each returned course into listSubjects at its hour and day
 * cell and adds a positioned TextView block over the grid. listPreserve keeps the full week so
 * SubjectOnClik can restore it before filtering, and the Handler hd drives the refreshes.
 */
package com.jalnelia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jalnelia.adapter.CalendarAdapter;
import com.jalnelia.adapter.SubjectAdapter;
import com.jalnelia.bean.CourseInfoBean;
import com.jalnelia.bean.CourseTongBu;
import com.jalnelia.bean.VOBase;
import com.jalnelia.misc.UIHelper;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.utils.CalendarUtilsi030;
import com.jalnelia.widget.DropDownPopupi030;
import com.google.gson.Gson;
import com.tongbu121.app.stu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.lay_sub_arrange)
public class SubjectArrangeActivity extends BaseActivity {
    @ViewById  GridView gvCalendar,gvSubject;
    @ViewById  TextView tvCurrentTime;
    @ViewById  ViewGroup layGVSub;
    @ViewById  View vTitleRight;
    /**
     * Course blocks added to layGVSub; kept here so setVSub can detach them before drawing a new
     * week and the handler can hide them after filtering.
     */
    List<View> vList = new LinkedList<>();
    public ArrayList<CourseInfoBean> listSubjects = new ArrayList<>(); // 课表格子
    /**
     * Copy of the full week's cells, refilled after each load; a subject filter copies it back
     * into listSubjects before blanking the other subjects.
     */
    public ArrayList<CourseInfoBean> listPreserve  = new ArrayList<>();
    private CalendarAdapter calAdapter;
    private SubjectAdapter subAdapter; //subjectAdapter添加日程info bean
    /**
     * Week offset from the current week, passed to the date helpers; the paging buttons move it
     * together with mPageNum.
     */
    public int week = 0;        // 选择的周数
    /**
     * Page index given to CalendarUtilsi030.getSelectWeekCalendar; it starts at 500 and the paging
     * buttons shift it by one.
     */
    private int mPageNum = 500; // 所选周的页码
    Dialog mDialog;  // 科目选择dialog
    DropDownPopupi030 mDropDownPopu;

    /**
     * Message codes: 1 refreshes the date title, 2 snapshots and rebinds the grid, 3 rebinds it
     * after SubjectOnClik has filtered listSubjects.
     */
    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs before the per-code branch, so both 2 and 3 hide the blocks; they stay in
            // layGVSub until the next setVSub removes them.
            if (msg.what > 1) {      // 筛选后的表格不再被课程块遮住
                for (View v : vList) {
                    v.setVisibility(View.GONE);
                }
            }
            if (msg.what == 1) {       // 刷新日期
                // Reads the static month0/day0 and month6/day6 fields of CalendarAdapter; callers
                // send this message with a delay after setting a new CalendarAdapter.
                tvCurrentTime.setText(CalendarAdapter.month0 + "-"
                        + CalendarAdapter.day0 + "—" + CalendarAdapter.month6 + "-" + CalendarAdapter.day6);
                //title 标题
            } else if (msg.what == 2) {// 保存当前列表并刷新
                // Copies the current cells into listPreserve so later filters start from this
                // state.
                gvSubject.setAdapter(subAdapter);
                listPreserve.clear();
                listPreserve.addAll(listSubjects);
//                listSubjects 赋给 listPreserve
                subAdapter.notifyDataSetChanged();
//                刷新gv
            } else if (msg.what == 3) {// 按科目筛选后刷新
                gvSubject.setAdapter(subAdapter);
                subAdapter.notifyDataSetChanged();
            }
        }
    };

    @Click
    void vTitleRight(){
        // The popup is built once with listSubjects and hd and reused; week is copied into it
        // before each showing so it follows the paging buttons.
        if (mDropDownPopu == null) {
            mDropDownPopu = new DropDownPopupi030(aty, listSubjects, week, hd);
            mDropDownPopu.showPopupWind();
//添加日程弹框

        } else {
            mDropDownPopu.showPopupWind();
        }
        mDropDownPopu.week = week;
        mDropDownPopu.showAsDropDown(vTitleRight);
    }

    @Override
    protected void init() {
        Calendar mCalendar = CalendarUtilsi030.getSelectWeekCalendar(mPageNum);
//        获取所选周的日历
        calAdapter = new CalendarAdapter(aty, mCalendar);
//        设置当前日期、时间（周）
        gvCalendar.setAdapter(calAdapter);
//        顶部时间轴
        initView();
    }

    private void initView() {
        gvSubject.setSelector(new ColorDrawable(Color.TRANSPARENT));
//        去掉gv的点击背景
        for (int i = 0; i < 133; i++) {
            // 133 empty cells give 7 days × 19 hourly rows; setVSub writes into these positions by
            // index, so the list must be filled before a reply arrives.
            CourseInfoBean bean = new CourseInfoBean();
            bean.setSubject("");
            listSubjects.add(bean);
        }
//        填充空格子

        loadData();
//        加载数据
        subAdapter = new SubjectAdapter(aty, listSubjects);
        // loadData's callbacks run after initView returns, so subAdapter, created after the
        // request was queued, is already set when they use it.
        gvSubject.setAdapter(subAdapter);
        hd.sendEmptyMessageDelayed(1, 1000);
    }

    private void loadData() {
        VolleyPlus.getInstance(aty);

        Map<String, String> map = new HashMap<>();
        // begin and end are the yyyy-MM-dd Monday and Sunday of the week offset by week.
        map.put("begin", getLastWeekMonday(week));
        map.put("end",   getLastWeekSunday(week));
        JSONObject job = Internet.getJson("course", "Query",map);
        // POSTs the JSON from Internet.getJson to Internet.api; success goes to setVSub, while
        // failure shows the error message and redraws the grid with its current cells.
        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                Internet.api, job, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                setVSub(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toastShort(error.getMessage());
                subAdapter.notifyDataSetChanged();
            }
        }) {
        };
        VolleyPlus.addToRequestQueue(request);
    }

    void setVSub(JSONObject result){
        // Only a reply that carries a "response" object is parsed as courses.
        JSONObject response = result.optJSONObject("response");
        if (response == null) { // 出错的回复没有 response：同网络出错，提示（100 回登录）后刷新
            UIHelper.isOnLine(new Gson().fromJson(result.toString(), VOBase.class), aty);
            subAdapter.notifyDataSetChanged();
            return;
        }
        Log.v("this", "response.toString()  =  " + response.toString());
        Gson gson = new Gson();
        CourseTongBu courseTongBu = gson.fromJson(response.toString(),CourseTongBu.class);

        List<CourseInfoBean> list = courseTongBu.getTongbu();
//        本周的课程列表

        for (View v : vList) {
            // Each old block is detached from its parent before a new week is drawn; vList is then
            // cleared so no view is removed twice.
            ViewGroup p = (ViewGroup) v.getParent();
//            get self's parent
            p.removeView(v);
//            clear
        }
        vList.clear();
//        每个view 父布局清空，强制删除
        for (int i = 0; i < list.size(); i++) {
            CourseInfoBean bean = list.get(i);
            // Row is planBegin/3600 - 6 and column is dayofweek - 1: planBegin 28800 gives row 2,
            // and dayofweek 3 gives index 2*7+2 = 16. A start before hour 6 or at hour 25 or later
            // falls outside the 133 cells, and set then throws IndexOutOfBoundsException.
            int planBegin = bean.getPlanBegin();
//              获取日程开始时间（秒）
            int dayofweek = bean.getDayofweek();
//                       获取日程的星期几
            int index  = (planBegin/3600-6)*7+dayofweek-1;
//            周index按7天算 .更新index处的CourseInfoBean值
            listSubjects.set(index, bean);
            // Inflated without a parent, so the FrameLayout params set below decide its size and
            // position in layGVSub.
            TextView vFore = (TextView) layInf.inflate(R.layout.item_subject,null);
//            add to gridView parent
            layGVSub.addView(vFore);
            vList.add(vFore);

            // Column width is the container's width split over the grid's columns; getWidth is 0
            // until layGVSub has been laid out.
            int width  = layGVSub.getWidth()/gvSubject.getNumColumns();
            // heiGrid is the pixel height of one hour's row; a 5400-second course gives 5400/3600
            // = 1.5 rows, so heiTV = 1.5 × heiGrid.
            int heiGrid = res.getDimensionPixelOffset(R.dimen.heiGVCalendar);
//                        每个gv的高度
            int heiTV =(int) ((bean.getPlanEnd()-planBegin)/3600f*heiGrid);
//              日程的高度
//
//             vFore:leftMargin：——>  相对于parent layGVSub
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, heiTV);
            // The margins put the block over the same cell as index: dayofweek 3 gives 2 × width,
            // and planBegin 28800 gives 2 × heiGrid.
            lp.leftMargin = (dayofweek-1)*width;
            lp.topMargin = (planBegin/3600-6)*heiGrid;
            vFore.setLayoutParams(lp);
//                    设置日程view 的相对位置

            String[] arrTitle = res.getStringArray(R.array.subjectTitle);
            // subjectTitle, subjectCode and subjectColor are matched by position: code j maps to
            // title j and colour resource j. The maps are rebuilt for each course.
            String[] arrCode  = res.getStringArray(R.array.subjectCode) ;
            TypedArray arrColor= res.obtainTypedArray(R.array.subjectColor);
            Map<String,String> mapName = new HashMap<>();
            Map<String,Integer> mapColor = new HashMap<>();
            for(int j=0;j<arrTitle.length;j++){
                String key = arrCode[j];
                mapName.put(key, arrTitle[j]);
                mapColor.put(key, arrColor.getResourceId(j, 0));
//                    获取资源类的课程名称列表
            }
            String subject = bean.getSubject();
//                    获取日程的课程代码
            vFore.setText(mapName.get(subject)); //设置name
            // Each course's subject must appear in subjectCode, because a missing key makes
            // mapColor.get return null, which the int parameter cannot take.
            vFore.setBackgroundResource(mapColor.get(subject));
//                设置每个日程的背景颜色，资源id的颜色
            arrColor.recycle();
        }
        // The snapshot is taken after every course has been placed, so a filter restores the whole
        // week.
        listPreserve.clear();
        listPreserve.addAll(listSubjects);
        subAdapter.notifyDataSetChanged();

    }

    /**
     * Waits for tv's next global layout, then removes the listener so it runs only once. It places
     * tv directly with layout() at width/7 per column, using the same row and height formulas as
     * setVSub, and sets its title and colour from the resource arrays.
     */
    private void byLayout(final CourseInfoBean bean, final int planBegin, final int dayofweek, final TextView tv, final Resources res){
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int width = layGVSub.getWidth()/7;
                    int heiGrid = res.getDimensionPixelOffset(R.dimen.heiGVCalendar);
                    int heiTV =(int) ((bean.getPlanEnd()-planBegin)/3600f*heiGrid);
                    int x = width*(dayofweek-1);
                    int y = heiGrid*(planBegin/3600-6);
                    tv.layout(x,y,x+width,y+heiTV);
                    String[] arrTitle = res.getStringArray(R.array.subjectTitle);
                    String[] arrCode  = res.getStringArray(R.array.subjectCode) ;
                    TypedArray arrColor= res.obtainTypedArray(R.array.subjectColor);
                    Map<String,String> mapName = new HashMap<>();
                    Map<String,Integer> mapColor = new HashMap<>();
                    for(int i=0;i<arrTitle.length;i++){
                        String key = arrCode[i];
                        mapName.put(key, arrTitle[i]);
                        mapColor.put(key, arrColor.getResourceId(i, 0));
                    }
                    String subject = bean.getSubject();
                tv.setText(mapName.get(subject));
                tv.setBackgroundResource(mapColor.get(subject));
                arrColor.recycle();

            }
        });
    }

    @Click
    void vSubject(){
        // A new content view is inflated on each click, while the dialog itself is created once
        // and reused.
        View view = View.inflate(aty, R.layout.subject_selector_i030, null);
        if (mDialog==null) {
            mDialog = new AlertDialog.Builder(aty).create();
            mDialog.show();
        } else {
            mDialog.show();
        }
        /*window.setContentView()必须在dialog.show()之后*/
        mDialog.setCanceledOnTouchOutside(true); //可取消

        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Window window = mDialog.getWindow();

        window.setGravity(Gravity.CENTER_VERTICAL);
        /*将属性设置给窗体*/
        window.setWindowAnimations(R.style.dialog_option_style);
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height; the zero decor padding lets the content reach the screen
        // edges.
        lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mDialog.setContentView(view);

        TextView yuwen = (TextView) view.findViewById(R.id.chinese_img);
        TextView shuxue = (TextView) view.findViewById(R.id.shuxue_img);
        TextView yingyu = (TextView) view.findViewById(R.id.english_img);
        TextView wuli = (TextView) view.findViewById(R.id.wuli_img);
        TextView huaxue = (TextView) view.findViewById(R.id.huaxue_img);
        TextView shengwu = (TextView) view.findViewById(R.id.shengwu_img);
        TextView lishi = (TextView) view.findViewById(R.id.lishi_img);
        TextView dili = (TextView) view.findViewById(R.id.dili_img);
        TextView zhengzhi = (TextView) view.findViewById(R.id.zhengzhi_img);

        // One listener serves all nine subject buttons and tells them apart by view id; it shares
        // this activity's lists and handler.
        SubjectOnClik listener = new SubjectOnClik(mDialog, listSubjects, listPreserve, hd,view);

        yuwen.setOnClickListener(listener);
        shuxue.setOnClickListener(listener);
        yingyu.setOnClickListener(listener);
        wuli.setOnClickListener(listener);
        huaxue.setOnClickListener(listener);
        shengwu.setOnClickListener(listener);
        lishi.setOnClickListener(listener);
        dili.setOnClickListener(listener);
        zhengzhi.setOnClickListener(listener);
    }

    @Click
    void uperweek_btn() {
        // mPageNum and week move together, so the header and the query show the same week.
        mPageNum--;
        Calendar mCalendar = CalendarUtilsi030.getSelectWeekCalendar(mPageNum);
        calAdapter = new CalendarAdapter(aty, mCalendar);
        gvCalendar.setAdapter(calAdapter);
        hd.sendEmptyMessageDelayed(1, 500);
        week--;
        // The cells are reset to 133 blanks so the previous week's courses do not stay in the
        // grid; the old blocks stay until setVSub detaches them.
        listSubjects.clear();
        for(int i=0; i<133; i++) {
            CourseInfoBean bean = new CourseInfoBean();
            bean.setSubject("");
            listSubjects.add(i, bean);
        }
        loadData();

    }

    @Click
    void lowerweek_btn() {
        // This mirrors uperweek_btn one week forward: page, header, title refresh, blank cells,
        // then a new query.
        mPageNum++;
        Calendar mCalendar = CalendarUtilsi030.getSelectWeekCalendar(mPageNum);
        calAdapter = new CalendarAdapter(aty, mCalendar);
        gvCalendar.setAdapter(calAdapter);
        hd.sendEmptyMessageDelayed(1, 500);
        week++;
        listSubjects.clear();
        for(int i=0; i<133; i++) {
            CourseInfoBean bean = new CourseInfoBean();
            bean.setSubject("");
            listSubjects.add(i, bean);
        }
        loadData();
    }

    /**
     * n为负数时向前滚动n周
     * @param n
     * @return
     */
    public static String getLastWeekMonday(int n){
        // Shifts today by n weeks, then moves to that week's Monday; with Monday as the first day,
        // a Sunday moves back 6 days rather than forward 1.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY); // 一周从周一到周日，周日仍属本周
        cal.add(Calendar.DATE, n * 7);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }
    /**
     * Same shift as getLastWeekMonday, then moves to the Sunday ending that Monday-first week, so
     * the pair spans seven days.
     */
    public static String getLastWeekSunday(int n){
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.add(Calendar.DATE, n * 7);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

}
