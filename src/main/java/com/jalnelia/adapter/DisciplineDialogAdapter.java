/*
 * Grid adapter for Discipline items showing each one's icon resource and name. Items whose isAdd
 * is false are drawn faded. It reads the list it was given, so changes to that list show after the
 * adapter is notified.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelia.bean.Discipline;
import com.tongbu121.app.stu.R;

import java.util.List;

/**
 * 学科对话框的格子：图标与名称，未添加的学科显示为不可用
 */
public class DisciplineDialogAdapter extends BaseAdapter {

    private Context context;
    private List<Discipline> list;

    public DisciplineDialogAdapter(Context context, List<Discipline> list) {
        this.context = context;
        this.list = list;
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
        // Views are reused, so every field, alpha included, is set again for each position.
        if (convertView == null) {
            // Inflating with a null parent means the item layout's root layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.discipline_item, null);
        }
        Discipline discipline = list.get(position);
        ((ImageView) convertView.findViewById(R.id.img_discipline)).setImageResource(discipline.getIconRes());
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(discipline.getName());
        // 1 means fully opaque; items not added are drawn at 40 percent opacity.
        convertView.setAlpha(discipline.isAdd() ? 1f : 0.4f);
        return convertView;
    }
}
