/*
 * Shows one colored text cell per CourseInfoBean, looking up the subject's display name and
 * background from three resource arrays. On each getView call the arrays are read into two maps
 * keyed by subject code, and the bean's subject code selects the entry.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelia.bean.CourseInfoBean;
import com.tongbu121.app.stu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubjectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CourseInfoBean> subjects;


    public SubjectAdapter(Context context, ArrayList<CourseInfoBean> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subject, null);
            // The root of the item_subject layout is itself the TextView, so the inflated view is
            // cast directly.
            viewHolder.subjectTv = (TextView) convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //控件设置，重新设置布局参数
        TextView tv = viewHolder.subjectTv;
        // Layout params are replaced on every bind, giving full width and the heiGVCalendar
        // dimension, in pixels, as height.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.heiGVCalendar));
        convertView.setLayoutParams(lp);

        CourseInfoBean subject = subjects.get(position);
        String subName = subject.getSubject();
        //在资源文件里获取科目名称对应的资源背景色
        Resources res = context.getResources();
        String[] arrTitle = res.getStringArray(R.array.subjectTitle);
        String[] arrCode = res.getStringArray(R.array.subjectCode);
        TypedArray arrColor = res.obtainTypedArray(R.array.subjectColor);


        Map<String, String> mapName = new HashMap<String, String>();
        Map<String, Integer> mapColor = new HashMap<String, Integer>();
        // subjectTitle, subjectCode and subjectColor are read as parallel arrays: index i ties
        // code i to title i and to color resource i, with 0 when that color entry has no resource
        // id. For a bean whose subject equals subjectCode[1], the cell shows subjectTitle[1] on
        // subjectColor[1].
        for (int i = 0; i < arrTitle.length; i++) {
            String key = arrCode[i];
            mapName.put(key, arrTitle[i]);
            mapColor.put(key, arrColor.getResourceId(i, 0));
        }
        // The TypedArray is recycled once its ids have been copied into mapColor.
        arrColor.recycle();

        tv.setText(mapName.get(subName));
        tv.setBackgroundResource(mapColor.get(subName));

        return convertView;
    }

    class ViewHolder {
        TextView subjectTv;
    }

}
