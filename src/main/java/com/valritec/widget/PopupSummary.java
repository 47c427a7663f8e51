/*
 * A popup filter panel that lets the user pick one subject and a date range, then passes the
 * choice to a listener. showPopupWind inflates the layout, keeps its views in fields, groups the
 * subject and time toggles into two lists, and wires every toggle and the confirm button to
 * onClick. It then clicks the first subject and the seven-day toggle to set defaults. onClick
 * keeps one toggle checked per group through changeTitle or changeTime, and fills the start and
 * end fields through bindDateValue. On confirm it closes the popup and reports the subject and the
 * field text. showPopupWind must run before the other methods, since the view fields start out
 * null.
 */
package com.valritec.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tongbu121.app.stu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

public class PopupSummary extends PopupWindow implements OnClickListener {

	CheckedTextView 		chineseChk, mathChk, englishChk, wuliChk, huaxueChk, shengwuChk, zhengzhiChk, 
							historyChk, diliChk, allsubjectChk, nearySevenChk, nearOneChk, nearyThreenChk;
	/**
	 * List order is significant: changeTitle indexes this list with the numbers 0 to 9 that
	 * onClick passes, so reordering the adds changes which toggle each case checks.
	 */
	LinkedList<CheckedTextView> subjectLinkedList = null;
	/**
	 * Indexed by changeTime with 0 to 2 from onClick, in the order seven days, one month, three
	 * months.
	 */
	LinkedList<CheckedTextView> timeLinkedList = null;
	EditText 				startEt, endEt;
	
	/**
	 * subject is the label text of the checked subject toggle and stays null until changeTitle
	 * first matches; dateFormatStr is the SimpleDateFormat pattern used for both date fields.
	 */
	String					subject, dateFormatStr;
	Context mContext;
	
	OnConfirmClickListener onConfirm;
	
	/**
	 * Only stores its arguments; no views exist until showPopupWind builds them.
	 */
	public PopupSummary(Context context,String dateFormat) {
		mContext = context;
		this.dateFormatStr = dateFormat;
	}
	
	public void  showPopupWind(View v) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mContent = inflater.inflate(R.layout.popup_month_inall, null);
		
		chineseChk 			= (CheckedTextView)mContent.findViewById(R.id.chinese_chk);
		mathChk 			= (CheckedTextView)mContent.findViewById(R.id.math_chk);
		englishChk 			= (CheckedTextView)mContent.findViewById(R.id.english_chk);
		wuliChk 			= (CheckedTextView)mContent.findViewById(R.id.wuli_chk);
		huaxueChk 			= (CheckedTextView)mContent.findViewById(R.id.huaxue_chk);
		shengwuChk 			= (CheckedTextView)mContent.findViewById(R.id.shengwu_chk);
		zhengzhiChk 		= (CheckedTextView)mContent.findViewById(R.id.zhengzhi_chk);
		historyChk 			= (CheckedTextView)mContent.findViewById(R.id.history_chk);
		diliChk 			= (CheckedTextView)mContent.findViewById(R.id.dili_chk);
		allsubjectChk 		= (CheckedTextView)mContent.findViewById(R.id.allsub_chk);
		nearySevenChk 		= (CheckedTextView)mContent.findViewById(R.id.nearby_senven_days_chk);
		nearOneChk 			= (CheckedTextView)mContent.findViewById(R.id.nearby_onemonth_chk);
		nearyThreenChk 		= (CheckedTextView)mContent.findViewById(R.id.neary_threen_chk);
		startEt				= (EditText)mContent.findViewById(R.id.start_time_edt);
		endEt				= (EditText)mContent.findViewById(R.id.end_time_edt);
		
		this.setContentView(mContent);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A background drawable is set because PopupWindow needs one on older platform versions
		// for outside touches and the back key to dismiss it.
		ColorDrawable dw = new ColorDrawable(); 
		this.setBackgroundDrawable(dw); 
		
		
		subjectLinkedList = new LinkedList<CheckedTextView>();
		timeLinkedList = new LinkedList<CheckedTextView>();
	
		subjectLinkedList.add(chineseChk);subjectLinkedList.add(mathChk);subjectLinkedList.add(englishChk);
		subjectLinkedList.add(wuliChk);subjectLinkedList.add(huaxueChk);subjectLinkedList.add(shengwuChk);
		subjectLinkedList.add(zhengzhiChk);subjectLinkedList.add(historyChk);subjectLinkedList.add(diliChk);
		subjectLinkedList.add(allsubjectChk);
		timeLinkedList.add(nearySevenChk);timeLinkedList.add(nearOneChk);timeLinkedList.add(nearyThreenChk);

		
		final View mConfirm = mContent.findViewById(R.id.confirm_btn);
		mConfirm.setOnClickListener(this);
		
		setListener();
		
		//默认
		chineseChk.performClick();
		// These clicks must come after setListener, because performClick only reaches onClick
		// through the attached listener; they check the first subject and fill a seven-day range
		// ending now.
		nearySevenChk.performClick();
	}
	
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
		nearySevenChk.setOnClickListener(this);
		nearOneChk.setOnClickListener(this);
		nearyThreenChk.setOnClickListener(this);
	}
	
	public void setOnConfirmListener(OnConfirmClickListener oc) {
		this.onConfirm = oc;
	}
	
	public interface OnConfirmClickListener {
		public void onConfirmClick(String subject, String startTime, String endTime);
	}
	
	/**
	 * Checks the toggle at index and unchecks the rest, copying its label into subject; an index
	 * outside the list unchecks every toggle and leaves subject as it was.
	 */
	private void changeTitle(int index) {
		for(int i=0; i < subjectLinkedList.size(); i++) {
			if(index==i) {
				subjectLinkedList.get(i).setChecked(true);
				subject = subjectLinkedList.get(i).getText().toString();
			}
			else
				subjectLinkedList.get(i).setChecked(false);
		}
	}

	/**
	 * Same one-of-many rule as changeTitle, but nothing is stored: the chosen range lives only in
	 * the two text fields.
	 */
	private void changeTime(int index) {
		for(int i=0; i < timeLinkedList.size(); i++) {
			if(index==i) {
				timeLinkedList.get(i).setChecked(true);
			}
			else
				timeLinkedList.get(i).setChecked(false);
		}
	}
	
	/**
	 * Writes c as the start and the current time as the end, each formatted with dateFormatStr; a
	 * new formatter is built on every call.
	 */
	private void bindDateValue(Calendar c) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr); 
		Calendar c2 = Calendar.getInstance();
		startEt.setText(dateFormat.format(c.getTime()));
		endEt.setText(dateFormat.format(c2.getTime()));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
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
		case R.id.nearby_senven_days_chk:
			changeTime(0);
			Calendar c1 = Calendar.getInstance();
			// Going back six days gives a span that counts today, e.g. if today is day 10, the
			// start is day 4, and days 4 to 10 inclusive are seven days.
			c1.add(Calendar.DAY_OF_YEAR, -6);
			bindDateValue(c1);
			break;
		case R.id.nearby_onemonth_chk:
			changeTime(1);
			Calendar c2 = Calendar.getInstance();
			// Calendar.add on MONTH clamps the day to the target month's length, so stepping back
			// one month from a 31st can land on a 30th or earlier.
			c2.add(Calendar.MONTH, -1);
			bindDateValue(c2);
			break;
		case R.id.neary_threen_chk:
			changeTime(2);
			Calendar c3 = Calendar.getInstance();
			c3.add(Calendar.MONTH, -3);
			bindDateValue(c3);
			break;
		case R.id.confirm_btn:
			// The popup closes before the listener runs; with no listener set, confirm only closes
			// it.
			dismiss();
			if(onConfirm!=null) {
				// Sends the field text as it stands, which the user may have typed over, and the
				// checked subject's label text as subject.
				onConfirm.onConfirmClick(subject, startEt.getText().toString(), endEt.getText().toString());
			}
			break;
		}

	}

	
}
