/*
 * Shows a task filter dialog with subject and task-type grids, start and end date fields, three
 * quick-range buttons and a two-button status toggle. The one-argument constructor sets the
 * layout, then init() binds the views and handlers, and setView() loads the subject list and
 * task-type list from Data into adapters. Grid taps go to the matching adapter's upDate.
 * Quick-range taps fill both date fields through the static setQuickRange, which PaperSelDialog
 * also calls. The status buttons restyle each other so that one appears selected.
 */
package com.jalnelia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelia.adapter.Data;
import com.jalnelia.adapter.ErrorSelAdapter;
import com.jalnelia.utils.StringUtil;
import com.tongbu121.app.stu.R;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

public class TaskSelDialog extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	Timestamp now;
	private ErrorSelAdapter adapterxk, adapterlx;// 学科、任务类型 适配器

	private Context context;

	private SelItemListener listener;

	private MyGridView gv_discipline, gv_task_type;
	private LinearLayout lyt_dismiss;
	private EditText edt_end_time, edt_start_time;
	private TextView tv_1month, tv_3month, tv_7day, tv_sure, tv_status_yes,
			tv_status_no;
	private List<String> listxk;// 学科
	private List<String> listlx;// 任务类型

	public TaskSelDialog(Context context) {
		super(context, R.style.setting_dialog_style);
		this.context = context;
		// The layout must be set before init(), because init() looks up every view in it.
		setContentView(R.layout.task_dialog);
		init();
		setView();
	}

	public TaskSelDialog(Context context, int theme) {
		super(context, theme);
	}

	protected TaskSelDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init() {
		lyt_dismiss = (LinearLayout) findViewById(R.id.lyt_dismiss);
		tv_7day = (TextView) findViewById(R.id.tv_7day);
		tv_1month = (TextView) findViewById(R.id.tv_1month);
		tv_3month = (TextView) findViewById(R.id.tv_3month);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		edt_end_time = (EditText) findViewById(R.id.edt_end_time);
		edt_start_time = (EditText) findViewById(R.id.edt_start_time);
		gv_discipline = (MyGridView) findViewById(R.id.gv_discipline);
		gv_task_type = (MyGridView) findViewById(R.id.gv_task_type);

		gv_discipline.setOnItemClickListener(this);
		gv_task_type.setOnItemClickListener(this);

		// The two status buttons form a toggle, and onClick restyles both on each tap.
		tv_status_yes = (TextView) findViewById(R.id.tv_status_yes);
		tv_status_no = (TextView) findViewById(R.id.tv_status_no);
		tv_status_yes.setOnClickListener(this);
		tv_status_no.setOnClickListener(this);

		lyt_dismiss.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_7day.setOnClickListener(this);
		tv_1month.setOnClickListener(this);
		tv_3month.setOnClickListener(this);

		// The start field shows the construction time until a quick-range tap replaces it.
		Date curDate = new Date(System.currentTimeMillis());
		edt_start_time.setText(StringUtil.getTimeString(curDate));
	}

	private void setView() {
		listxk = Data.xueke;
		// Unlike the paper dialogs, the second grid is filled from Data.rwlx.
		listlx = Data.rwlx;
		setAdapter();
	}

	private void setAdapter() {
		// A null or empty list leaves its grid empty and its adapter field null.
		if (listxk != null && listxk.size() > 0) {
			adapterxk = new ErrorSelAdapter(context, listxk);
			gv_discipline.setAdapter(adapterxk);
		}
		if (listlx != null && listlx.size() > 0) {
			adapterlx = new ErrorSelAdapter(context, listlx);
			gv_task_type.setAdapter(adapterlx);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's id selects the adapter to update. A grid can only be tapped when its adapter
		// exists.
		switch (parent.getId()) {
		case R.id.gv_discipline:
			adapterxk.upDate(position);
			break;
		case R.id.gv_task_type:
			adapterlx.upDate(position);
			break;
		}
	}

	/**
	 * 快捷时间段（近7天、近1个月、近3个月）：从其第一天到今天，近7天含今天
	 */
	static void setQuickRange(int id, EditText start, EditText end) {
		// Calendar.getInstance() starts from the current time in the default time zone and locale.
		Calendar c = Calendar.getInstance();
		// Six days back plus today gives seven days: on the 10th, the start becomes the 4th.
		if (id == R.id.tv_7day) c.add(Calendar.DAY_OF_YEAR, -6);
		else c.add(Calendar.MONTH, id == R.id.tv_1month ? -1 : -3);
		start.setText(StringUtil.getTimeString(c.getTime()));
		// The end is always the current time, formatted by the same StringUtil call as the start.
		end.setText(StringUtil.getTimeString(new Date(System.currentTimeMillis())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_7day:
		case R.id.tv_1month:
		case R.id.tv_3month:
			setQuickRange(v.getId(), edt_start_time, edt_end_time);
			break;
		case R.id.lyt_dismiss:
			dismiss();
			break;
		case R.id.tv_sure:
			dismiss();
			break;
		// Selecting yes gives it a blue background and white text, and resets no to the bordered
		// drawable with black_25 text.
		case R.id.tv_status_yes:
			tv_status_yes.setBackgroundColor(context.getResources().getColor(
					R.color.blue));
			tv_status_yes.setTextColor(context.getResources().getColor(
					R.color.white));
			tv_status_no.setBackgroundResource(R.drawable.item_border);
			tv_status_no.setTextColor(context.getResources().getColor(
					R.color.black_25));
			break;

		// This mirrors the yes case with the two buttons' roles swapped.
		case R.id.tv_status_no:
			tv_status_no.setBackgroundColor(context.getResources().getColor(
					R.color.blue));
			tv_status_no.setTextColor(context.getResources().getColor(
					R.color.white));
			tv_status_yes.setBackgroundResource(R.drawable.item_border);
			tv_status_yes.setTextColor(context.getResources().getColor(
					R.color.black_25));
			break;
		}
	}

	public SelItemListener getListener() {
		return listener;
	}

	public void setListener(SelItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback that receives the chosen category as text.
	 */
	public interface SelItemListener {
		/**
		 * 筛选类别
		 */
		void selItem(String text);
	}

}
