/*
 * Adapts a list of ClassSummary items to rows of the platform's one-line text layout, each showing
 * the item's name, with the row position used as its id.
 */
package com.valritec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritec.entity.ClassSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * 总结与任务列表的行：显示名称
 */
public class SummaryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before setData is called.
     */
    private List<ClassSummary> data = new ArrayList<>();

    public SummaryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ClassSummary> data) {
        // The list is kept as given, not copied, and this setter does not call
        // notifyDataSetChanged, so callers must do that themselves.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ClassSummary getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            // A recycled row is reused, and only a missing one is inflated; the cast below relies
            // on simple_list_item_1 having a TextView as its root.
            v = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) v).setText(getItem(position).getName());
        return v;
    }
}
