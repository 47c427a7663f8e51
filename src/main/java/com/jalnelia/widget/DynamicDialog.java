/*
 * Shows a dialog listing the titles from the dynamicTitle string array. When a row is tapped, it
 * passes that title and the entry at the same index of dynamicCode to the registered
 * SelItemListener, then closes. Tapping lyt_dialog also closes it. Only the Context-only
 * constructor loads the layout and builds the list.
 */
package com.jalnelia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tongbu121.app.stu.R;

public class DynamicDialog extends Dialog {

	private Context context;

	private LinearLayout lyt_dialog;
	private ListView lv;

	private DynamicDialogAdapter adapter;
	String[] arrTitle;
	String[] arrCode;

	private SelItemListener listener;

	/**
	 * Neither this constructor nor the theme one sets context or a layout, so no list is built.
	 */
	protected DynamicDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DynamicDialog(Context context, int theme) {
		super(context, theme);
	}

	public DynamicDialog(Context context) {
		// setContentView must come before init, whose findViewById calls look inside this layout.
		super(context, R.style.setting_dialog_style);
		this.context = context;
		setContentView(R.layout.dynamic_dialog);
		init();
	}

	private void init() {
		lyt_dialog = (LinearLayout) findViewById(R.id.lyt_dialog);
		lv = (ListView) findViewById(R.id.lv);

		lyt_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Resources res = context.getResources();
		// Titles and codes are paired by position, so dynamicCode needs at least as many entries
		// as dynamicTitle.
		arrTitle = res.getStringArray(R.array.dynamicTitle);
		arrCode = res.getStringArray(R.array.dynamicCode);

		adapter = new DynamicDialogAdapter(context, arrTitle);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A listener must be set before the first tap. It gets both strings at the tapped
				// position.
				listener.selItem(arrTitle[position], arrCode[position]);
				dismiss();
			}
		});
	}

	public SelItemListener getListener() {
		return listener;
	}

	public void setListener(SelItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for the chosen row, with its shown title and its code.
	 */
	public interface SelItemListener {
		public void selItem(String title, String code);
	}

	/**
	 * Adapter over the titles. An item's id is its position, and only the last row hides its
	 * divider line.
	 */
	public static class DynamicDialogAdapter extends BaseAdapter {

		private Context context;
		private String[] list;

		public DynamicDialogAdapter(Context context, String[] list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh = null;
			// A row is inflated only when no recycled view is given, and its views are kept in a
			// ViewHolder tag for reuse.
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.dynamic_dialog_item, null);
				vh.tv_sel = (TextView) convertView.findViewById(R.id.tvSel);
				vh.line = convertView.findViewById(R.id.line);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_sel.setText(list[position]);
			// Visibility is set both ways because a recycled row may have come from the last
			// position.
			if (position == list.length - 1) {
				vh.line.setVisibility(View.GONE);
			} else {
				vh.line.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private static class ViewHolder {
			private View line;
			private TextView tv_sel;
		}
	}

}
