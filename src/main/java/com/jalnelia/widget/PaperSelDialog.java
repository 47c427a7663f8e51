/*
 * Shows a paper filter dialog with subject and paper-type grids, start and end date fields, an
 * error-count field and three quick-range buttons. The one-argument constructor sets the layout,
 * then init() binds the views and click handlers and setView() fills the grids from the shared
 * lists in Data. The other constructors do neither. Grid taps go to the matching adapter's upDate.
 * The quick-range buttons call TaskSelDialog.setQuickRange, which overwrites both date fields, and
 * the remaining buttons dismiss the dialog.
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
import java.util.List;

public class PaperSelDialog extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	Timestamp now;
	private ErrorSelAdapter adapterxk, adapterlx;// 学科、试卷类型 适配器

	private Context context;

	private SelItemListener listener;

	private MyGridView gv_discipline, gv_paper_type;
	private LinearLayout lyt_dismiss;
	private EditText edt_end_time, edt_eeror_num, edt_start_time;
	private TextView tv_1month, tv_3month, tv_7day, tv_sure;
	private List<String> listxk;// 学科
	private List<String> listlx;// 试卷类型

	public PaperSelDialog(Context context) {
		super(context, R.style.setting_dialog_style);
		this.context = context;
		// The layout must be set before init(), because every findViewById call in init() searches
		// it.
		setContentView(R.layout.paper_dialog);
		init();
		setView();
	}

	public PaperSelDialog(Context context, int theme) {
		super(context, theme);
	}

	protected PaperSelDialog(Context context, boolean cancelable,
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
		edt_eeror_num = (EditText) findViewById(R.id.edt_eeror_num);
		gv_discipline = (MyGridView) findViewById(R.id.gv_discipline);
		gv_paper_type = (MyGridView) findViewById(R.id.gv_paper_type);

		gv_discipline.setOnItemClickListener(this);
		gv_paper_type.setOnItemClickListener(this);

		lyt_dismiss.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		// The three quick-range buttons share this class's click handler, and onClick tells them
		// apart by id.
		tv_7day.setOnClickListener(this);
		tv_1month.setOnClickListener(this);
		tv_3month.setOnClickListener(this);

		// The start field is prefilled with the construction time, and any quick-range tap later
		// replaces it.
		Date curDate = new Date(System.currentTimeMillis());
		edt_start_time.setText(StringUtil.getTimeString(curDate));
	}

	private void setView() {
		// Subject and paper-type lists are read from Data's static fields at construction time;
		// later changes to those fields do not reach an open dialog.
		listxk = Data.xueke;
		listlx = Data.sjlx;
		setAdapter();
	}

	private void setAdapter() {
		// If a list is null or empty, its grid gets no adapter and the adapter field stays null.
		if (listxk != null && listxk.size() > 0) {
			adapterxk = new ErrorSelAdapter(context, listxk);
			gv_discipline.setAdapter(adapterxk);
		}
		if (listlx != null && listlx.size() > 0) {
			adapterlx = new ErrorSelAdapter(context, listlx);
			gv_paper_type.setAdapter(adapterlx);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped grid's id picks the adapter. A grid without an adapter has no items, so a
		// null adapter is never reached here.
		switch (parent.getId()) {
		case R.id.gv_discipline:
			adapterxk.upDate(position);
			break;
		case R.id.gv_paper_type:
			adapterlx.upDate(position);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three ids fall through to one call, and setQuickRange reads the id to choose the
		// span. For example, tv_7day sets the start to six days before now and the end to now.
		case R.id.tv_7day:
		case R.id.tv_1month:
		case R.id.tv_3month:
			TaskSelDialog.setQuickRange(v.getId(), edt_start_time, edt_end_time);
			break;
		case R.id.lyt_dismiss:
			dismiss();
			break;
		// Confirm only dismisses the dialog, the same as tapping the outside area.
		case R.id.tv_sure:
			dismiss();
			break;
		}
	}

	public SelItemListener getListener() {
		return listener;
	}

	public void setListener(SelItemListener listener) {
		this.listener = listener;
	}

	public interface SelItemListener {
		/**
		 * 筛选类别
		 */
		void selItem(String text);
	}

}
