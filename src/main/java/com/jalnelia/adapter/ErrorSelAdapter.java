/*
 * Shows a list of strings as single text rows and highlights at most one selected row. The
 * selection index lives in selItem, which upDate changes before asking the list to rebind, so
 * getView compares each position against it.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tongbu121.app.stu.R;

import java.util.List;

public class ErrorSelAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * -1 matches no position, so no row is highlighted until upDate is called.
     */
    private int selItem = -1;

    public ErrorSelAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void upDate(int selItem) {
        this.selItem = selItem;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_type;
        if (convertView == null) {
            // The TextView is kept as the tag so recycled rows skip the findViewById lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.error_item, null);
            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(tv_type);
        } else {
            tv_type = (TextView) convertView.getTag();
        }

        tv_type.setText(list.get(position));
        // Both branches set background and text color, because a recycled row may still carry the
        // highlight of another position; after upDate(2), only row 2 is blue with white text.
        if (position == selItem) {
            tv_type.setBackgroundColor(context.getResources().getColor(R.color.blue));
            tv_type.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv_type.setBackgroundResource(R.drawable.item_border);
            tv_type.setTextColor(context.getResources().getColor(R.color.black_25));
        }

        return convertView;
    }
}
