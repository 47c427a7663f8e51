/*
 * Shows a themed dialog where the user picks a subject and a paper type from two grids, with a
 * start-time field prefilled with the current moment. Only the one-argument constructor sets the
 * layout and then runs init() and setView(), so instances from the other constructors have no
 * bound views or adapters. A grid tap is routed by the grid's id to that grid's adapter, and both
 * clickable areas only close the dialog.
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

public class PaperAddDialog extends Dialog implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	Timestamp now;
	private List<String> listxk;// 学科
	private List<String> listlx;// 试卷类型
	private Context context;

	private SelItemListener listener;

	private MyGridView gv_discipline, gv_paper_type;
	private LinearLayout lyt_dismiss;
	private EditText edt_start_time;
	private TextView tv_sure;
	private ErrorSelAdapter adapterxk, adapterlx;

	public PaperAddDialog(Context context) {
		super(context, R.style.setting_dialog_style);
		this.context = context;
		// The content view has to be set before init(), because findViewById searches this layout
		// and would return null before it.
		setContentView(R.layout.paper_addd_dialog);
		init();
		setView();
	}

	public PaperAddDialog(Context context, int theme) {
		super(context, theme);
	}

	protected PaperAddDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init() {
		lyt_dismiss = (LinearLayout) findViewById(R.id.lyt_dismiss);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		edt_start_time = (EditText) findViewById(R.id.edt_start_time);
		gv_discipline = (MyGridView) findViewById(R.id.gv_discipline);
		gv_paper_type = (MyGridView) findViewById(R.id.gv_paper_type);

		gv_discipline.setOnItemClickListener(this);
		gv_paper_type.setOnItemClickListener(this);

		lyt_dismiss.setOnClickListener(this);
		tv_sure.setOnClickListener(this);

		// java.sql.Date extends java.util.Date and is built here from epoch milliseconds, so the
		// field shows the time at which the dialog is constructed.
		Date curDate = new Date(System.currentTimeMillis());
		edt_start_time.setText(StringUtil.getTimeString(curDate));
	}

	private void setView() {
		// Both lists are references to the static fields in Data, so the grids show whatever those
		// fields hold at construction time.
		listxk = Data.xueke;
		listlx = Data.sjlx;
		setAdapter();
	}

	private void setAdapter() {
		// A null or empty list leaves its grid without an adapter and the adapter field null.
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
		// The grid that was tapped is identified by its view id. A grid has items to tap only when
		// its adapter was set, so the matching adapter is non-null here.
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
		// The outside area and the confirm button both only dismiss the dialog.
		switch (v.getId()) {
		case R.id.lyt_dismiss:
			dismiss();
			break;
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
