/*
 * Builds a full-width popup holding two single-choice groups of checkable boxes: ten subjects, the
 * last of which stands for all subjects, and five answer types, the first of which means no limit.
 * The constructor only stores the context. showPopupWind(v) inflates the layout, binds every box,
 * configures the window, orders the boxes into two lists and registers this object as their click
 * listener. Each click maps a box's id to its position in its list, and changeTitle or changeType
 * then checks that box and clears the others in the same group.
 */
package com.jalnelia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tongbu121.app.stu.R;

import java.util.LinkedList;

public class PopupRanking extends PopupWindow implements View.OnClickListener {

	// 作废
	EditText cityNameEdt;

	EditText districtEdt;

	// 作废
	EditText provityNameEdt;

	// 不限
	CheckedTextView nolimitceChk;

	// 做题
	CheckedTextView zuotiChk;

	// 刷题
	CheckedTextView shuatiChk;

	// 考试
	CheckedTextView kaoshigChk;
	
	//考勤
	CheckedTextView kaoqinChk;

	// 语文
	CheckedTextView chineseChk;

	// 数学
	CheckedTextView mathChk;

	// 英语
	CheckedTextView englishChk;

	// 物理
	CheckedTextView wuliChk;

	// 化学
	CheckedTextView huaxueChk;

	// 生物
	CheckedTextView shengwuChk;

	// 政治
	CheckedTextView zhengzhiChk;

	// 历史
	CheckedTextView historyChk;

	// 地理
	CheckedTextView diliChk;

	// 全部
	CheckedTextView allsubjectChk;

	/**
	 * Used only to obtain the layout inflater service in showPopupWind.
	 */
	Context context;

	/**
	 * Subject boxes in a fixed order. A box's position in this list is the index that onClick
	 * passes to changeTitle.
	 */
	LinkedList<CheckedTextView> subjectLinkedList = null;

	// 作答类型
	LinkedList<CheckedTextView> shijuanLinkedList = null;

	/**
	 * No view is built here, so showPopupWind must run before the popup has content or any click
	 * can arrive.
	 */
	public PopupRanking(Context context) {
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public void showPopupWind(View v) {
		// The layout is inflated with a null parent, so its root layout params are dropped; the
		// width and height set below decide the window size instead.
		View mContent = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_month_inall_ranking, null);

		chineseChk = (CheckedTextView) mContent.findViewById(R.id.chinese_chk);
		mathChk = (CheckedTextView) mContent.findViewById(R.id.math_chk);
		englishChk = (CheckedTextView) mContent.findViewById(R.id.english_chk);
		wuliChk = (CheckedTextView) mContent.findViewById(R.id.wuli_chk);
		huaxueChk = (CheckedTextView) mContent.findViewById(R.id.huaxue_chk);
		shengwuChk = (CheckedTextView) mContent.findViewById(R.id.shengwu_chk);
		zhengzhiChk = (CheckedTextView) mContent
				.findViewById(R.id.zhengzhi_chk);
		historyChk = (CheckedTextView) mContent.findViewById(R.id.history_chk);
		diliChk = (CheckedTextView) mContent.findViewById(R.id.dili_chk);
		allsubjectChk = (CheckedTextView) mContent
				.findViewById(R.id.allsub_chk);

		nolimitceChk = (CheckedTextView) mContent
				.findViewById(R.id.nolimit_chk);
		zuotiChk = (CheckedTextView) mContent.findViewById(R.id.zuoti_chk);
		shuatiChk = (CheckedTextView) mContent.findViewById(R.id.shuati_chk);
		kaoshigChk = (CheckedTextView) mContent
				.findViewById(R.id.kaoshi_chk);
		kaoqinChk = (CheckedTextView) mContent
				.findViewById(R.id.kaoqinChk);

		provityNameEdt = (EditText) mContent.findViewById(R.id.prov_edt);
		cityNameEdt = (EditText) mContent.findViewById(R.id.city_edt);
		districtEdt = (EditText) mContent.findViewById(R.id.district_edt);

		setContentView(mContent);// 设置View
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
		setFocusable(true);
		setOutsideTouchable(true);
		// An empty BitmapDrawable gives the window a non-null background. Older platform versions
		// need one before outside touches or the back key dismiss a focusable popup.
		setBackgroundDrawable(new BitmapDrawable());

		// Each call inflates fresh views and builds new lists, so repeated calls never grow the
		// lists past ten and five entries.
		subjectLinkedList = new LinkedList<CheckedTextView>();
		shijuanLinkedList = new LinkedList<CheckedTextView>();

		// The order of these adds fixes the indexes: Chinese is 0, through geography at 8, and all
		// subjects at 9. The cases in onClick depend on this order.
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

		// Answer-type indexes: no limit is 0, then 1, 2 and 3, and attendance is 4.
		shijuanLinkedList.add(nolimitceChk);
		shijuanLinkedList.add(zuotiChk);
		shijuanLinkedList.add(shuatiChk);
		shijuanLinkedList.add(kaoshigChk);
		shijuanLinkedList.add(kaoqinChk);

		// The confirm button is in neither list; its click only dismisses the popup.
		mContent.findViewById(R.id.confirm_btn).setOnClickListener(this);

		setListener();

	}

	/**
	 * One handler serves all fifteen boxes, and onClick separates them by view id.
	 */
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

		nolimitceChk.setOnClickListener(this);
		zuotiChk.setOnClickListener(this);
		shuatiChk.setOnClickListener(this);
		kaoshigChk.setOnClickListener(this);
		kaoqinChk.setOnClickListener(this);
	}

	/**
	 * 按钮的选择字样
	 */
	private void changeTitle(int index) {
		// Checks only the box at index and clears the rest. For example, changeTitle(2) leaves only
		// englishChk checked. An index outside 0..9 clears every box.
		for (int i = 0; i < subjectLinkedList.size(); i++) {
			if (index == i) {
				subjectLinkedList.get(i).setChecked(true);
			} else {
				subjectLinkedList.get(i).setChecked(false);
			}
		}
	}

	/**
	 * 作答类型的选择字样
	 */
	private void changeType(int index) {
		// Follows the same single-choice rule as changeTitle, for the answer-type group. For
		// example, changeType(3) leaves only kaoshigChk checked, and an index of 5 clears all five
		// boxes.
		for (int i = 0; i < shijuanLinkedList.size(); i++) {
			if (index == i) {
				shijuanLinkedList.get(i).setChecked(true);
			} else {
				shijuanLinkedList.get(i).setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case passes a fixed index that must match the add order in showPopupWind.
		// Reordering a list without updating these cases would check the wrong box.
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
		// Dismissing keeps nothing between shows: the next showPopupWind inflates new boxes in
		// their layout-default state.
		case R.id.confirm_btn:
			this.dismiss();
			break;

		case R.id.nolimit_chk:
			changeType(0);
			break;
		case R.id.zuoti_chk:
			changeType(1);
			break;
		case R.id.shuati_chk:
			changeType(2);
			break;
		case R.id.kaoshi_chk:
			changeType(3);
			break;
			case R.id.kaoqinChk:
				changeType(4);
				break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

}
