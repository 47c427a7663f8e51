/*
 * Shows a filter dialog for notes. The one-argument constructor inflates note_dialog, binds its
 * views to this object, prefills the start date with today, and fills a subject grid and a
 * note-type grid from static lists in Data. Grid taps only mark the tapped cell through its
 * adapter, and no selection is stored. Quick-range buttons pass the two date fields to
 * TaskSelDialog.setQuickRange; confirm and back both just dismiss.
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

public class NoteSelDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{
	private Context context;
	private LinearLayout lyt_dismiss;//返回按钮
	private TextView tv_7day,tv_1month,tv_3month,tv_sure;
	private EditText edt_end_time,edt_start_time,edt_eeror_num;
	private MyGridView gv_discipline,gv_note_type;
	private ErrorSelAdapter adapterxk,adapterlx;
	private List<String> listxk,listlx;
	private SelItemListener listener;
	Timestamp now;
	
	/**
	 * setContentView must come before init, and init before setView, because setAdapter fills the
	 * grids that init found.
	 */
	public NoteSelDialog(Context context) {
		super(context,R.style.setting_dialog_style);
		this.context = context;
		setContentView(R.layout.note_dialog);
		init();
		setView();
	}

	/**
	 * Sets no content view and binds no views, so the view and adapter fields stay null; the
	 * protected constructor below does the same.
	 */
	public NoteSelDialog(Context context, int defStyle) {
		super(context, defStyle);
	}

	protected NoteSelDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}


	private void init() {
		lyt_dismiss=(LinearLayout) findViewById(R.id.lyt_dismiss);
		tv_7day=(TextView) findViewById(R.id.tv_7day);
		tv_1month=(TextView) findViewById(R.id.tv_1month);
		tv_3month=(TextView) findViewById(R.id.tv_3month);
		tv_sure=(TextView) findViewById(R.id.tv_sure);
		edt_end_time=(EditText) findViewById(R.id.edt_end_time);
		edt_start_time=(EditText) findViewById(R.id.edt_start_time);
		edt_eeror_num=(EditText) findViewById(R.id.edt_eeror_num);
		gv_discipline=(MyGridView) findViewById(R.id.gv_discipline);
		gv_note_type=(MyGridView) findViewById(R.id.gv_note_type);
		
		gv_discipline.setOnItemClickListener(this);
		gv_note_type.setOnItemClickListener(this);
		
		lyt_dismiss.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_7day.setOnClickListener(this);
		tv_1month.setOnClickListener(this);
		tv_3month.setOnClickListener(this);
		
		// The start date defaults to the current day as formatted by StringUtil.getTimeString; the
		// end field keeps its laid-out content.
		Date curDate = new Date(System.currentTimeMillis());
		edt_start_time.setText(StringUtil.getTimeString(curDate));
	}
	
	/**
	 * The subject grid reads the same Data.xueke list as ErrorSelDialog; note types come from
	 * Data.bjlx.
	 */
	private void setView() {
		listxk=Data.xueke;
		listlx=Data.bjlx;
		setAdapter();
	}
	/**
	 * A null or empty list leaves its grid without an adapter and its adapter field null.
	 */
	private void setAdapter() {
		if(listxk!=null&&listxk.size()>0){
			adapterxk=new ErrorSelAdapter(context, listxk);
			gv_discipline.setAdapter(adapterxk);
		}
		if(listlx!=null&&listlx.size()>0){
			adapterlx=new ErrorSelAdapter(context, listlx);
			gv_note_type.setAdapter(adapterlx);
		}
	}
	
	/**
	 * Taps only pass the position to the grid's adapter through upDate; nothing is recorded in the
	 * dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gv_discipline:
			adapterxk.upDate(position);
			break;
		case R.id.gv_note_type:
			adapterlx.upDate(position);
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_7day:
		case R.id.tv_1month:
		case R.id.tv_3month:
			TaskSelDialog.setQuickRange(v.getId(), edt_start_time, edt_end_time);
			break;
		case R.id.lyt_dismiss:
			dismiss();
			break;
		// Confirm runs no callback here, so it behaves like the back view.
		case R.id.tv_sure:
			dismiss();
			break;
		default:
			break;
		}
	}

	
	public interface SelItemListener {
		public void selItem(String value);
	}

	public SelItemListener getListener() {
		return listener;
	}

	public void setListener(SelItemListener listener) {
		this.listener = listener;
	}
	
}
