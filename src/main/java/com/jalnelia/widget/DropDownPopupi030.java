/*
 * Shows a filter popup with four single-choice groups of check views and, on confirm, rebuilds a
 * shared week grid of CourseInfoBean cells (7 columns, 19 rows). showPopupWind inflates the
 * layout, fills the four group lists and routes every view to onClick, which keeps one check per
 * group. The confirm button resets the grid to blanks, posts a course query for the chosen week
 * and subject, and places each returned course in its hour and weekday cell. subjstate, event and
 * source then blank the cells the other choices reject. The grid is the caller's list, and each
 * outcome ends with message 2 on the caller's handler.
 */
package com.jalnelia.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalnelia.activity.SubjectArrangeActivity_;
import com.jalnelia.bean.CourseInfoBean;
import com.jalnelia.bean.CourseTongBu;
import com.jalnelia.bean.VOBase;
import com.jalnelia.misc.Cache;
import com.jalnelia.misc.UIHelper;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.google.gson.Gson;
import com.tongbu121.app.stu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens to its own views: every check view and the confirm button go through onClick.
 */
public class DropDownPopupi030 extends PopupWindow implements
		View.OnClickListener {
	CheckedTextView chineseChk;
	CheckedTextView mathChk;
	CheckedTextView englishChk;
	CheckedTextView wuliChk;
	CheckedTextView huaxueChk;
	CheckedTextView shengwuChk;
	CheckedTextView zhengzhiChk;
	CheckedTextView historyChk;
	CheckedTextView diliChk;
	CheckedTextView allsubjectChk;
	CheckedTextView nearOneChk;
	CheckedTextView nearyThreenChk;
	CheckedTextView nearySixChk;

	CheckedTextView xiaoceChk;
	CheckedTextView danyuanceChk;
	CheckedTextView yuekaoChk;
	CheckedTextView qizhongChk;
	CheckedTextView qimokaoChk;
	CheckedTextView tiaokeChk;
	CheckedTextView jiakeChk;

	CheckedTextView buxianChek;
	CheckedTextView schoolChk;
	CheckedTextView asynroizeChk;
	

	/**
	 * Single-choice groups: a view's position in its list is the index its onClick case passes to
	 * the matching change method, so the add order in showPopupWind must match those cases. They
	 * stay null until showPopupWind runs.
	 */
	LinkedList<CheckedTextView> subjectLinkedList = null;
	LinkedList<CheckedTextView> kechengLinkedList = null;
	LinkedList<CheckedTextView> shijuanLinkedList = null;
	LinkedList<CheckedTextView> laiyuanLinkedList = null;
	/**
	 * Week grid of 7 * 19 = 133 cells. The index is row * 7 + column, where rows 0..18 are hours
	 * 6..24 and columns 0..6 are weekdays 1..7. It is the caller's list filled in place, so the
	 * caller sees each change. A blank cell is a bean whose subject is "".
	 */
	ArrayList<CourseInfoBean> subjects = new ArrayList<CourseInfoBean>();
	/**
	 * Gets message 2 after each confirmed query: on success, on a reply without a response object,
	 * and on a network error.
	 */
	Handler hd;

	Context context;

	/**
	 * Week offset passed to the date-range helpers and to subjstate. 0 is the current week;
	 * subjstate treats a positive value as wholly to come and a negative one as wholly past.
	 */
	public int week = 0;

	public DropDownPopupi030(Context context,
			ArrayList<CourseInfoBean> subjects, int week, Handler hd) {
		this.context = context;
		this.subjects = subjects;
		this.week = week;
		this.hd = hd;
	}

	/**
	 * Builds and configures the popup but does not display it, so the caller shows it afterwards.
	 * Each call inflates a fresh layout and rebuilds the four groups, so initial check states come
	 * from the layout.
	 */
	public void showPopupWind() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mContent = inflater.inflate(R.layout.popup_month_inall_i030, null);

		chineseChk = (CheckedTextView) mContent.findViewById(R.id.chinese_chk);
		mathChk = (CheckedTextView) mContent.findViewById(R.id.math_chk);
		englishChk = (CheckedTextView) mContent.findViewById(R.id.english_chk);
		wuliChk = (CheckedTextView) mContent.findViewById(R.id.wuli_chk);
		huaxueChk = (CheckedTextView) mContent.findViewById(R.id.huaxue_chk);
		shengwuChk = (CheckedTextView) mContent.findViewById(R.id.shengwu_chk);
		zhengzhiChk = (CheckedTextView) mContent.findViewById(R.id.zhengzhi_chk);
		historyChk = (CheckedTextView) mContent.findViewById(R.id.history_chk);
		diliChk = (CheckedTextView) mContent.findViewById(R.id.dili_chk);
		allsubjectChk = (CheckedTextView) mContent.findViewById(R.id.allsub_chk);
		nearOneChk = (CheckedTextView) mContent.findViewById(R.id.nearby_one_chk);
		nearyThreenChk = (CheckedTextView) mContent.findViewById(R.id.nearby_threen_chk);
		nearySixChk = (CheckedTextView) mContent.findViewById(R.id.neary_six_chk);
		
		xiaoceChk = (CheckedTextView) mContent.findViewById(R.id.xiaoce_chk);
		danyuanceChk = (CheckedTextView) mContent.findViewById(R.id.danyuan_chk);
		yuekaoChk = (CheckedTextView) mContent.findViewById(R.id.yuekao_chk);
		qizhongChk = (CheckedTextView) mContent.findViewById(R.id.qizhong_chk);
		qimokaoChk = (CheckedTextView) mContent.findViewById(R.id.qimo_chk);
		tiaokeChk = (CheckedTextView) mContent.findViewById(R.id.tiaoke_chk);
		jiakeChk = (CheckedTextView) mContent.findViewById(R.id.jiake_chk);

		buxianChek = (CheckedTextView) mContent.findViewById(R.id.buxian_chk);
		schoolChk = (CheckedTextView) mContent.findViewById(R.id.school_chk);
		asynroizeChk = (CheckedTextView) mContent.findViewById(R.id.sychroize_chk);

		setContentView(mContent);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and a non-null background together let outside taps and the back
		// key close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		subjectLinkedList = new LinkedList<CheckedTextView>();
		kechengLinkedList = new LinkedList<CheckedTextView>();
		shijuanLinkedList = new LinkedList<CheckedTextView>();
		laiyuanLinkedList = new LinkedList<CheckedTextView>();
		subjectLinkedList.add(chineseChk);
		subjectLinkedList.add(mathChk);
		subjectLinkedList.add(englishChk);
		subjectLinkedList.add(wuliChk);
		subjectLinkedList.add(huaxueChk);
		subjectLinkedList.add(shengwuChk);
		subjectLinkedList.add(zhengzhiChk);
		subjectLinkedList.add(historyChk);
		subjectLinkedList.add(diliChk);
		subjectLinkedList.add(allsubjectChk);
		
		shijuanLinkedList.add(xiaoceChk);
		shijuanLinkedList.add(danyuanceChk);
		shijuanLinkedList.add(yuekaoChk);
		shijuanLinkedList.add(qizhongChk);
		shijuanLinkedList.add(qimokaoChk);
		shijuanLinkedList.add(tiaokeChk);
		shijuanLinkedList.add(jiakeChk);
		
		kechengLinkedList.add(nearOneChk);
		kechengLinkedList.add(nearyThreenChk);
		kechengLinkedList.add(nearySixChk);
		
		laiyuanLinkedList.add(buxianChek);
		laiyuanLinkedList.add(schoolChk);
		laiyuanLinkedList.add(asynroizeChk);
		

		// Confirm is the only view outside the four groups, and its click runs the query.
		mContent.findViewById(R.id.confirm_btn).setOnClickListener(this);

		setListener();
	}

	@SuppressWarnings("deprecation")
	private void setListener() {
		chineseChk.setOnClickListener(this);
		mathChk.setOnClickListener(this);
		englishChk.setOnClickListener(this);
		wuliChk.setOnClickListener(this);
		huaxueChk.setOnClickListener(this);
		shengwuChk.setOnClickListener(this);
		zhengzhiChk.setOnClickListener(this);
		historyChk.setOnClickListener(this);
		diliChk.setOnClickListener(this);
		allsubjectChk.setOnClickListener(this);
		nearySixChk.setOnClickListener(this);
		nearOneChk.setOnClickListener(this);
		nearyThreenChk.setOnClickListener(this);
		xiaoceChk.setOnClickListener(this);
		danyuanceChk.setOnClickListener(this);
		yuekaoChk.setOnClickListener(this);
		qizhongChk.setOnClickListener(this);
		qimokaoChk.setOnClickListener(this);
		tiaokeChk.setOnClickListener(this);
		jiakeChk.setOnClickListener(this);
		buxianChek.setOnClickListener(this);
		schoolChk.setOnClickListener(this);
		asynroizeChk.setOnClickListener(this);

	}

	/**
	 * Checks only the view at index type and unchecks the rest; an index outside the group
	 * unchecks all. Example: changeTitle(9) leaves only allsubjectChk checked.
	 */
	private void changeTitle(int type) {

		for (int i = 0; i < subjectLinkedList.size(); i++) {
			if (type == i) {
				subjectLinkedList.get(i).setChecked(true);
			} else {
				subjectLinkedList.get(i).setChecked(false);
			}
		}
	}

	/**
	 * Same single-choice rule as changeTitle, applied to kechengLinkedList.
	 */
	private void changekecheng(int type) {
		for (int i = 0; i < kechengLinkedList.size(); i++) {
			if (type == i) {
				kechengLinkedList.get(i).setChecked(true);
			} else {
				kechengLinkedList.get(i).setChecked(false);
			}
		}
	}

	/**
	 * Same single-choice rule, applied to shijuanLinkedList.
	 */
	private void changeKeshi(int type) {
		for (int i = 0; i < shijuanLinkedList.size(); i++) {
			if (type == i) {
				shijuanLinkedList.get(i).setChecked(true);
			} else {
				shijuanLinkedList.get(i).setChecked(false);
			}
		}
	}
	
	/**
	 * Same single-choice rule, applied to laiyuanLinkedList.
	 */
	private void changeLaiYuan(int type) {
		for (int i = 0; i < laiyuanLinkedList.size(); i++) {
			if (type == i) {
				laiyuanLinkedList.get(i).setChecked(true);
			} else {
				laiyuanLinkedList.get(i).setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each check case passes that view's position in its group list. confirm_btn instead
		// collects the choices and starts the query.
		switch (v.getId()) {
		case R.id.chinese_chk:
			changeTitle(0);
			break;

		case R.id.math_chk:
			changeTitle(1);
			break;

		case R.id.english_chk:
			changeTitle(2);
			break;

		case R.id.wuli_chk:
			changeTitle(3);
			break;

		case R.id.huaxue_chk:
			changeTitle(4);
			break;

		case R.id.shengwu_chk:
			changeTitle(5);
			break;
			
		case R.id.zhengzhi_chk:
			changeTitle(6);
			break;
			
		case R.id.history_chk:
			changeTitle(7);
			break;
			
		case R.id.dili_chk:
			changeTitle(8);
			break;
			
		case R.id.allsub_chk:
			changeTitle(9);
			break;
			
		case R.id.confirm_btn:

			// These are the values used when no view in a group is checked. "不限" for the time
			// choice makes event keep everything, and the kecheng default matches neither case in
			// subjstate.
			String subject = "";
			String kecheng = "不限";
			String shijian = "不限";
			String laiyuan = "";
			for (int i = 0; i < subjectLinkedList.size(); i++) {
				CheckedTextView chk_tv = subjectLinkedList.get(i);
				if (chk_tv.isChecked()) {
					// Subject and test-type choices use the view's tag, the other two use its
					// text, so a checked view in these two groups needs a non-null tag. Only one
					// view per group can be checked, so each loop yields that one.
					subject =chk_tv.getTag().toString();
				}
			}
			for (int i = 0; i < kechengLinkedList.size(); i++) {
				CheckedTextView chk_tv = kechengLinkedList.get(i);
				if (chk_tv.isChecked()) {
					kecheng =chk_tv.getText().toString();
				}
			}
			
			for (int i = 0; i < shijuanLinkedList.size(); i++) {
				CheckedTextView chk_tv = shijuanLinkedList.get(i);
				if (chk_tv.isChecked()) {
					shijian =chk_tv.getTag().toString();
				}
			}
			for (int i = 0; i < laiyuanLinkedList.size(); i++) {
				CheckedTextView chk_tv = laiyuanLinkedList.get(i);
				if (chk_tv.isChecked()) {
					laiyuan =chk_tv.getText().toString();
				}
			}
			// Resets the grid to 133 blank cells before the request is sent. The caller's list is
			// therefore blank while the reply is pending, and the reply fills a fresh grid.
			subjects.clear();
			for (int i = 0; i < 7 * 19; i++) {
				CourseInfoBean courseInfo = new CourseInfoBean();
				courseInfo.setSubject("");
				subjects.add(i, courseInfo);
			}
			// 请求121tongbu课程
			// 获取请求参数
			VolleyPlus.getInstance(context);
			Map<String, String> postParams = new HashMap<String, String>();

			// Start and end of the week picked by the week offset, as strings from
			// SubjectArrangeActivity_. The subject narrows the query.
			postParams.put("begin",
					SubjectArrangeActivity_.getLastWeekMonday(week));

			postParams.put("end",
					SubjectArrangeActivity_.getLastWeekSunday(week));

			postParams.put("subject", subject);

			// 编写JSON
			JSONObject param = Internet.getJson("course", "Query", postParams);
			// 网络请求 响应成功监听器
			final String strKecheng = kecheng;
			// The three choices are captured as finals for the reply listener, which runs after
			// this method has returned and the popup has closed.
			final String strShijian = shijian;
			final String strLaiyuan = laiyuan;
			Response.Listener<JSONObject> listen = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject result) {
					JSONObject jObj = result.optJSONObject("response");
					if (jObj == null) { // 出错的回复没有 response：同网络出错，提示（100 回登录）后刷新
						// This cast requires the context given to the constructor to be an
						// Activity.
						UIHelper.isOnLine(new Gson().fromJson(result.toString(), VOBase.class), (Activity) context);
						hd.obtainMessage(2).sendToTarget();
						return;
					}
					String json = jObj.toString();

					// 使用gson解析json
					Gson gson = new Gson();
					CourseTongBu courseTongBu = gson.fromJson(json,
							CourseTongBu.class);

					List<CourseInfoBean> tongbu = courseTongBu.getTongbu();
					for (int i = 0; i < tongbu.size(); i++) {
						CourseInfoBean courseInfoBean = tongbu.get(i);
						int weekday = courseInfoBean.getDayofweek();
						// planBegin is turned into a whole hour by dividing by 3600, so it is
						// taken as seconds from midnight. The duration is in the same unit.
						int startHour = courseInfoBean.getPlanBegin()
								/ 3600;
						int duration = courseInfoBean.getPlanEnd()
								- courseInfoBean.getPlanBegin();
						// Row startHour - 6, column weekday - 1. Example: weekday 3 with planBegin
						// 28800 gives hour 8 and cell (8 - 6) * 7 + 2 = 16. The hour must be 6..24
						// and the weekday 1..7 to land inside the 133 cells.
						int flag = (startHour - 6) * 7 + weekday - 1;
						subjects.set(flag, courseInfoBean);
						// A course longer than 2400 seconds (40 minutes) also fills the next
						// hour's row in the same column; in the example above that is cell 23. A
						// later course in the same cell replaces an earlier one.
						if (duration > 2400) {
							flag = (startHour - 5) * 7 + weekday - 1;
							subjects.set(flag, courseInfoBean);
						}

					}
					//伪后台
					subjstate(strKecheng);
					event(strShijian);
					source(strLaiyuan);
					// Sent only after subjstate, event and source have each blanked cells in that
					// order, so the receiver sees the filtered grid.
					hd.obtainMessage(2).sendToTarget();
				}

			};
			// 网络请求 响应失败监听器
			Response.ErrorListener error = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {

					// After a network failure the grid keeps its 133 blank cells. The toast shows
					// Volley's message, and the handler is still signalled.
					Toast.makeText(context, volleyError.getMessage(),
							Toast.LENGTH_SHORT).show();
					hd.obtainMessage(2).sendToTarget();
				}
			};
			// Posts the JSON from Internet.getJson to Internet.api. The empty braces make an
			// anonymous subclass with no overrides.
			JsonObjectRequest jsObj = new JsonObjectRequest(Request.Method.POST,
					Internet.api, param, listen, error) {
			};

			VolleyPlus.addToRequestQueue(jsObj);
			// The popup closes right away, while the listeners keep using context, hd and subjects
			// until the reply arrives.
			this.dismiss();
			break;
			
		case R.id.nearby_one_chk:
			changekecheng(0);
			break;
		case R.id.nearby_threen_chk:
			changekecheng(1);
			break;
		case R.id.neary_six_chk:
			changekecheng(2);
			break;
		case R.id.buxian_chk:
			changeLaiYuan(0);
			break;
		case R.id.school_chk:
			changeLaiYuan(1);
			break;
		case R.id.sychroize_chk:
			changeLaiYuan(2);
			break;
		case R.id.xiaoce_chk:
			changeKeshi(0);
			break;
		case R.id.danyuan_chk:
			changeKeshi(1);
			break;
		case R.id.yuekao_chk:
			changeKeshi(2);
			break;
		case R.id.qizhong_chk:
			changeKeshi(3);
			break;
		case R.id.qimo_chk:
			changeKeshi(4);
			break;
		case R.id.tiaoke_chk:
			changeKeshi(5);
			break;
		case R.id.jiake_chk:
			changeKeshi(6);
			break;

		}

	}

	/**
	 * Blanks the whole grid when the chosen source differs from Cache.courseSources and is not
	 * "不限"; otherwise the grid is left as it is. With no source checked, finalLaiyuan is "", so
	 * the grid survives only if the cached value is "" too.
	 */
	private void source(String finalLaiyuan) {
		String laiyuan = Cache.courseSources;
		Log.v("this","121tongbu   "+laiyuan.equals(finalLaiyuan)+"   finalLaiyuan = "+finalLaiyuan+"   laiyuan = "+laiyuan);
		if(!laiyuan.equals(finalLaiyuan)){
			if (!finalLaiyuan.equals("不限")) {
				for (int i = 0; i < subjects.size(); i++) {
					
						CourseInfoBean cur = new CourseInfoBean();
						cur.setSubject("");
						subjects.set(i, cur);
					
				}
			}
		}
	
	}

	/**
	 * Keeps only cells whose status equals finalShijian, the chosen view's tag. Cells with a null
	 * or empty status, which includes every blank placeholder, are kept, and "不限" keeps
	 * everything.
	 */
	private void event(String finalShijian) {
		if (!finalShijian.equals("不限")) {
			for (int i = 0; i < subjects.size(); i++) {
				CourseInfoBean cur = subjects.get(i);
				if(cur.getStatus() != null && cur.getStatus().length() > 0){
					if (!cur.getStatus().equals(finalShijian)) {
							CourseInfoBean cib = new CourseInfoBean();
							cib.setSubject("");
							subjects.set(i, cib);

					}
				}
				
			}
		}
	}

	/**
	 * Blanks cells by time relative to now. "已完成" blanks the columns after today and today's rows
	 * from the current hour on, while "未完成" blanks earlier columns and today's rows before the
	 * current hour. Any other state leaves the grid unchanged.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	private void subjstate(String state) {
		Date date = new Date();
		// Calendar counts Sunday as 1 and Saturday as 7; day is today's column plus one, from 1
		// (Monday) to 7 (Sunday, the last column of its week). A later week shown is wholly to come
		// (day 0), an earlier one wholly past (as at 24:00 of its Sunday: day 7, hour 24).
		int day = week > 0 ? 0 : week < 0 ? 7 : (getDay(date) + 5) % 7 + 1;// 获取当前星期几
		// getTime gives the hour of the day, 0..23.
		int time = week < 0 ? 24 : getTime(date);// 获取当前小时
		switch (state) {
		case "已完成":
			int x = 0;
		
			// Example for Wednesday at 14:00 (day 3): columns 6, 5, 4 and 3 are blanked whole.
			// Column 2 is blanked from row 8 (cell 58) for 24 - 14 = 10 rows. Before 06:00 today's
			// rows are all to come, as at 06:00. A later week (day 0) is blanked whole.
			for (int i = 6; i >= Math.max(day - 1, 0); i--) {
				// This is today's column. After its rows are blanked, break stops the loop, so
				// columns before today keep their courses.
				if (i == day-1) {
					x = 0;
					x = (Math.max(time, 6)-6)*7;
					for (int j = 0; j <24 - Math.max(time, 6); j++) {
						CourseInfoBean cib = new CourseInfoBean();
						cib.setSubject("");
						subjects.set(i+x, cib);
						x += 7;
					}
					break;
				}
				 x = 0;
				// A column after today: all 19 rows, hours 6..24, are blanked.
				for (int j = 0; j <= 18; j++) {
					CourseInfoBean cib = new CourseInfoBean();
					cib.setSubject("");
					subjects.set(i +x, cib);
					x += 7;
				}
			}
			break;

		case "未完成":

			// Walks the columns from Monday up to today, so for a later week (day 0) nothing is
			// blanked. Example for Wednesday at 14:00 (day 3): columns 0 and 1 are blanked whole,
			// and column 2 loses rows 0..7 (hours 6..13), which are cells 2, 9 and so on up to 51.
			for (int i = 0; i < day; i++) {
				if (i == day-1) {
					// x was declared under the previous case label; the whole switch block is one
					// scope, so x is assigned here before it is used.
					x = 0;
					// Before 06:00, time - 6 is not positive, so nothing in today's column is
					// blanked.
					for (int j = 0; j < time - 6; j++) {
						CourseInfoBean cib = new CourseInfoBean();
						cib.setSubject("");
						subjects.set(i+x, cib);
						x+=7;
					}
					break;
				}
				x = 0;
				for (int j = 0; j <= 18; j++) {
					CourseInfoBean cib = new CourseInfoBean();
					cib.setSubject("");
					subjects.set(i + x, cib);
					x += 7;
				}
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private static int getTime(Date date) {

		// "HH" gives the hour 00..23 in the default time zone, and Integer.valueOf reads "08" as
		// 8.
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		return Integer.valueOf(sdf.format(date));
	}
	/**
	 * Calendar numbers the days Sunday 1 through Saturday 7; subjstate maps this onto columns that
	 * start with Monday.
	 */
	public static int getDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_WEEK);
	}
}
