/*
 * Shows a filter dialog for wrong questions. The one-argument constructor inflates the layout,
 * binds its views to this object as click and item-click handler, prefills the start date with
 * today, and fills five selectable grids from static lists in Data. Grid taps mark the tapped cell
 * through its adapter. Subject and question-bank taps also record a value: the subject goes to the
 * Datas instance and the bank to a local list. The confirm button runs the callback given to
 * setButton, then dismisses.
 */
package com.jalnelia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelia.adapter.Data;
import com.jalnelia.adapter.Datas;
import com.jalnelia.adapter.ErrorSelAdapter;
import com.jalnelia.utils.StringUtil;
import com.tongbu121.app.stu.R;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ErrorSelDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{
	private Context context;
	private LinearLayout lyt_dismiss;//返回按钮
	private LinearLayout lyt_more;//精细化筛选父布局
	private TextView tv_7day,tv_1month,tv_3month,tv_sure;
	private EditText edt_end_time,edt_start_time,edt_eeror_num;
	private ImageView img_more_sel;//精细化筛选按钮
	private MyGridView gv_discipline,gv_question_bank,gv_question_type,
	gv_master_situation,gv_error_type;
	private ErrorSelAdapter adapterxk,adaptertk,adaptertx,
	adapterzwqk,adaptercwlx;
	private List<String> xueke=new ArrayList<String>();
	private List<String> listxk,listtk,listtx,listzwqk,listcwlx;
	private List<String> tixing=new ArrayList<String>();
	private List<String> tiku=new ArrayList<String>();
	private List<String> zhangwo=new ArrayList<String>();
	private List<String> cuowo=new ArrayList<String>();
	private SelItemListener listener;
	Timestamp now;
	String[] all_data=new String[]{"语文","数学","英语","物理","化学","生物","政治","历史","地理"
			,"不限","不限"
			,"错题","笔记","考试","填空","选择","应用","判断","不限"
			,"红","黄","绿","不限"
			,"粗心","计算","不限"};
	
	/**
	 * Confirm callback stored by setButton; it stays null until that is called.
	 */
	private DialogInterface.OnClickListener mOnClickListener1;
	/**
	 * Order matters: the layout must be set before init looks up views, and init must run before
	 * setView, because setAdapter fills the grids that init found.
	 */
	public ErrorSelDialog(Context context) {
		super(context,R.style.setting_dialog_style);
		this.context = context;
		setContentView(R.layout.error_dialog);
		init();//初始化控件
		setView();//初始化界面显示数据
	}

	/**
	 * Unlike the one-argument constructor, this one and the protected one below set no content
	 * view and bind no views, so every view and adapter field stays null.
	 */
	public ErrorSelDialog(Context context, int defStyle) {
		super(context, defStyle);
	}

	protected ErrorSelDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}


	/**
	 * Registers this dialog on all five grids and on the six clickable views, so onItemClick and
	 * onClick receive every event and tell sources apart by view id.
	 */
	private void init() {
		lyt_dismiss=(LinearLayout) findViewById(R.id.lyt_dismiss);
		lyt_more=(LinearLayout) findViewById(R.id.lyt_more);
		tv_7day=(TextView) findViewById(R.id.tv_7day);
		tv_1month=(TextView) findViewById(R.id.tv_1month);
		tv_3month=(TextView) findViewById(R.id.tv_3month);
		tv_sure=(TextView) findViewById(R.id.tv_sure);
		edt_end_time=(EditText) findViewById(R.id.edt_end_time);
		edt_start_time=(EditText) findViewById(R.id.edt_start_time);
		edt_eeror_num=(EditText) findViewById(R.id.edt_eeror_num);
		img_more_sel=(ImageView) findViewById(R.id.img_more_sel);
		gv_discipline=(MyGridView) findViewById(R.id.gv_discipline);
		gv_question_bank=(MyGridView) findViewById(R.id.gv_question_bank);
		gv_question_type=(MyGridView) findViewById(R.id.gv_question_type);
		gv_master_situation=(MyGridView) findViewById(R.id.gv_master_situation);
		gv_error_type=(MyGridView) findViewById(R.id.gv_error_type);
		
		gv_discipline.setOnItemClickListener(this);
		gv_question_bank.setOnItemClickListener(this);
		gv_question_type.setOnItemClickListener(this);
		gv_master_situation.setOnItemClickListener(this);
		gv_error_type.setOnItemClickListener(this);
		
		lyt_dismiss.setOnClickListener(this);
		img_more_sel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_7day.setOnClickListener(this);
		tv_1month.setOnClickListener(this);
		tv_3month.setOnClickListener(this);
		
		// The current time, wrapped in a java.sql.Date and formatted by StringUtil.getTimeString,
		// becomes the default start date; the end field keeps its laid-out content.
		Date curDate = new Date(System.currentTimeMillis());
		edt_start_time.setText(StringUtil.getTimeString(curDate));
	}
	
	private void setView() {
		listxk=Data.xueke;
		listtk=Data.tiku;
		listtx=Data.tixing;
		listzwqk=Data.zwqk;
		listcwlx=Data.cwlx;
		setAdapter();
	}
	/**
	 * A grid whose list is null or empty gets no adapter, so it shows no cells and its adapter
	 * field stays null.
	 */
	private void setAdapter() {
		if(listxk!=null&&listxk.size()>0){
			adapterxk=new ErrorSelAdapter(context, listxk);
			gv_discipline.setAdapter(adapterxk);
		}
		if(listtk!=null&&listtk.size()>0){
			adaptertk=new ErrorSelAdapter(context, listtk);
			gv_question_bank.setAdapter(adaptertk);
		}
		if(listtx!=null&&listtx.size()>0){
			adaptertx=new ErrorSelAdapter(context, listtx);
			gv_question_type.setAdapter(adaptertx);
		}
		if(listzwqk!=null&&listzwqk.size()>0){
			adapterzwqk=new ErrorSelAdapter(context, listzwqk);
			gv_master_situation.setAdapter(adapterzwqk);
		}
		if(listcwlx!=null&&listcwlx.size()>0){
			adaptercwlx=new ErrorSelAdapter(context, listcwlx);
			gv_error_type.setAdapter(adaptercwlx);
		}
	}
	
	/**
	 * Each branch first passes the tapped position to that grid adapter's upDate, then records a
	 * value only for the subject and bank grids.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gv_discipline:
			adapterxk.upDate(position);
			// Positions 0 to 8 map to the nine subjects and 9 maps to 不限. For example, a tap at
			// position 2 stores 英语 in the Datas instance, while position 10 or higher stores
			// nothing.
			if(position==0){
				Datas.getInstance().setXueke("语文");
			}else if(position==1){
				Datas.getInstance().setXueke("数学");
			}else if(position==2){
				Datas.getInstance().setXueke("英语");
			}else if(position==3){
				Datas.getInstance().setXueke("物理");
			}else if(position==4){
				Datas.getInstance().setXueke("化学");
			}else if(position==5){
				Datas.getInstance().setXueke("生物");
			}else if(position==6){
				Datas.getInstance().setXueke("政治");
			}else if(position==7){
				Datas.getInstance().setXueke("历史");
			}else if(position==8){
				Datas.getInstance().setXueke("地理");
			}else if(position==9){
				Datas.getInstance().setXueke("不限");
			}
			break;
		case R.id.gv_question_bank:
			adaptertk.upDate(position);
			// Each tap inserts its label at index 0, so the newest choice comes first and earlier
			// ones stay behind it; a tap at position 1 puts 错题 in front.
			if(position==0){
				tiku.add(0, "不限");
			}else if(position==1){
				tiku.add(0, "错题");
			}else if(position==2){
				tiku.add(0, "笔记");
			}else if(position==3){
				tiku.add(0, "考试");
			}
			break;
		// Question type, mastery and error-type taps only update their adapter; no value is
		// recorded.
		case R.id.gv_question_type:
			adaptertx.upDate(position);
			break;
		case R.id.gv_master_situation:
			adapterzwqk.upDate(position);
			break;
		case R.id.gv_error_type:
			adaptercwlx.upDate(position);
			break;

		default:
			break;
		}
	}
	
	public void setButton(DialogInterface.OnClickListener listener1) {
		mOnClickListener1 = listener1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_7day:
		case R.id.tv_1month:
		case R.id.tv_3month:
			// The three quick-range views share one branch; the clicked id tells setQuickRange
			// which range to apply to the two date fields.
			TaskSelDialog.setQuickRange(v.getId(), edt_start_time, edt_end_time);
			break;
		case R.id.lyt_dismiss:
			dismiss();
			break;
		case R.id.tv_sure:
			// Without a callback, confirm only closes the dialog; with one, it is called with this
			// dialog and which set to 0 before dismiss.
			if (mOnClickListener1 != null) {
				mOnClickListener1.onClick(ErrorSelDialog.this, 0);
			}
			dismiss();
			break;
		case R.id.img_more_sel:
			// Expanding is one-way: the extra filter block is shown and its toggle hidden, and no
			// branch restores them.
			lyt_more.setVisibility(View.VISIBLE);
			img_more_sel.setVisibility(View.GONE);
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
