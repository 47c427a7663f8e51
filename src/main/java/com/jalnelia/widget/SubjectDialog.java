/*
 * Shows subjects in a grid and reports the user's choice through SelItemListener. Tapping the
 * all-subjects area calls setAll, and tapping a grid item calls selItem with that item's sub, but
 * only when its hasLearn flag is set. Only the one-argument constructor sets the layout and wires
 * both handlers. setData must be called before any grid tap, because the item handler reads from
 * the adapter that setData creates.
 */
package com.jalnelia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalnelia.adapter.SubjectDialogAdapter;
import com.jalnelia.bean.VOSubjectPlus;
import com.tongbu121.app.stu.R;

import java.util.List;

public class SubjectDialog extends Dialog {
	private SubjectDialogAdapter adapter;
	private GridView gv_discipline;
	private LinearLayout all_discipline;
	private Context context;

	private SelItemListener listener;

	public SubjectDialog(Context context) {
		super(context, R.style.setting_dialog_style);
		this.context = context;
		setContentView(R.layout.all_discipline_dialog);
		init();
	}

	public SubjectDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected SubjectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init() {
		all_discipline = (LinearLayout) findViewById(R.id.all_discipline);
		all_discipline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no listener is set, the tap does nothing.
				if (listener != null)
					listener.setAll();
			}
		});
		gv_discipline = (GridView) findViewById(R.id.gv_discipline);
		gv_discipline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items with hasLearn false are not reported, so tapping them has no effect.
				if (adapter.getItem(position).hasLearn && listener != null)
					listener.selItem(adapter.getItem(position).sub);
			}
		});
	}

	/**
	 * 设置数据
	 */
	public void setData(List<VOSubjectPlus> selItems) {
		// Each call replaces the adapter, and the click handler always reads the current one.
		adapter = new SubjectDialogAdapter(context, selItems);
		gv_discipline.setAdapter(adapter);

	}

	public SelItemListener getListener() {
		return listener;
	}

	public void setListener(SelItemListener listener) {
		this.listener = listener;
	}

	public interface SelItemListener {
		/**
		 * 选择某个学科
		 */
		void selItem(String text);

		/**
		 * 选择全部学科
		 */
		void setAll();

	}

}
