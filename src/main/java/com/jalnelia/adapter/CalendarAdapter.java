/*
 * Shows one week, Monday through Sunday, as seven grid cells. The constructor hands the given
 * Calendar to getDates, which moves it back to that week's Monday and collects seven daily Dates,
 * leaving the Calendar itself on the following Monday. getView turns each Date into a centered
 * "month-day" TextView, gray on Saturday and Sunday. When it draws the first or last cell, it also
 * stores that cell's month and day in static fields for other code to read.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tongbu121.app.stu.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 类说明：日历界面Adapter
 *
 */
public class CalendarAdapter extends BaseAdapter {

	private Context context;
	private List<Date> dates;
	/**
	 * The constructor replaces this default with the caller's Calendar, so the shifts made by
	 * getDates happen on the caller's own object.
	 */
	private Calendar calStartDate=Calendar.getInstance();//当前显示的日历

	/**
	 * These are static, so every instance shares them. They stay 0 until getView draws positions 0
	 * and 6, and each adapter that draws later overwrites them.
	 */
	public static int month0,month6,day0,day6;//周一所在月、日，周日所在月、日

	public CalendarAdapter(Context context,Calendar cal){
		this.context=context;
		this.calStartDate=cal;
		// The list is built once here, so getCount is always 7. Calling getDates again starts from
		// the following Monday and returns the next week.
		dates = getDates();
	}
	/**
	 * 取得从周一开始的连续七天的日期列表
	 *
	 */
	public List<Date>  getDates(){
		// This shifts the caller's Calendar in place. DAY_OF_WEEK runs from Sunday=1 to
		// Saturday=7, so adding 2-day lands on Monday: Wednesday (4) moves back 2. Sunday (1) is
		// the last day of its week and moves back 6 to that week's Monday.
		int day = calStartDate.get(Calendar.DAY_OF_WEEK);
		calStartDate.add(Calendar.DAY_OF_MONTH, day == Calendar.SUNDAY ? -6 : 2-day);
		List<Date> dates=new ArrayList<Date>();
		// getTime returns a new Date on each pass, so advancing the Calendar does not change
		// entries already stored. Starting on Monday the 10th, the list holds the 10th to the 16th
		// and the Calendar ends on the 17th.
		for(int i=0;i<7;i++){
			dates.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}
	
	@Override
	public int getCount() {
		return dates.size();
	}
	
	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(position==0){//取出周一所在月与日
			Date myDate = (Date) getItem(0);
			Calendar calendar= Calendar.getInstance();
			calendar.setTime(myDate);
			// Calendar.MONTH counts from 0, so January reads 0 and is shown as 1.
			month0=calendar.get(Calendar.MONTH)+1;
			day0=calendar.get(Calendar.DAY_OF_MONTH);
		}
		if(position==6){//取出周日所在月与日
			Date myDate = (Date) getItem(6);
			Calendar calendar= Calendar.getInstance();
			calendar.setTime(myDate);
			month6=calendar.get(Calendar.MONTH)+1;
			day6=calendar.get(Calendar.DAY_OF_MONTH);
		}

		Date myDate = (Date) getItem(position);
		Calendar calendar= Calendar.getInstance();
		calendar.setTime(myDate);
		int month=calendar.get(Calendar.MONTH)+1;
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		int week=calendar.get(Calendar.DAY_OF_WEEK);

		// Each call builds a fresh TextView rather than reusing convertView, with its height taken
		// from the heiGVCalendar dimension.
		TextView tv = new TextView(context);
		//基于xml中定义的gridview的layout参数
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelOffset(R.dimen.heiGVCalendar));
		tv.setLayoutParams(layoutParams);
		tv.setGravity(Gravity.CENTER);

		//周末置灰
		if(week==Calendar.SUNDAY||week==Calendar.SATURDAY){
			tv.setTextColor(Color.GRAY);
		}
		else{
			tv.setTextColor(Color.BLACK);
		}
		// For March 5 this shows "3-5".
		tv.setText(month+"-"+String.valueOf(day));

		return tv;
	}

}
