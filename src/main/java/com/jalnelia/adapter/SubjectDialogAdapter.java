/*
 * Lists a fixed set of nine subjects, each with a code, display name and drawable, and marks those
 * the caller has learned. The instance initializer fills list before the constructor body runs, so
 * the constructor can set hasLearn on each subject whose code appears as getSubject() in selItems.
 * getView then reflects that flag as the image's selected state.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelia.bean.VOSubjectPlus;
import com.tongbu121.app.stu.R;

import java.util.ArrayList;
import java.util.List;

public class SubjectDialogAdapter extends BaseAdapter {
    private List<Subject> list = new ArrayList<>();
    private Context context;
    private int selItem = 0;
    private static class ViewHolder{
        private ImageView imgDiscipline;
        private TextView tvDiscipline;
    }
    private List<VOSubjectPlus> selItems;

    {
        list.add(new Subject("yuwen", "语文", R.drawable.sltr_sub_yuwen));
        list.add(new Subject("shuxue", "数学", R.drawable.sltr_sub_shuxue));
        list.add(new Subject("yingyu", "英语", R.drawable.sltr_sub_yingyu));
        list.add(new Subject("wuli", "物理", R.drawable.sltr_sub_wuli));
        list.add(new Subject("huaxue", "化学", R.drawable.sltr_sub_huaxue));
        list.add(new Subject("shengwu", "生物", R.drawable.sltr_sub_shengwu));
        list.add(new Subject("lishi", "历史", R.drawable.sltr_sub_lishi));
        list.add(new Subject("dili", "地理", R.drawable.sltr_sub_dili));
        list.add(new Subject("zhengzhi", "政治", R.drawable.sltr_sub_zhengzhi));
    }

    public static class Subject {
        public String name;
        public String sub;
        public int res;
        /**
         * Stays false unless a matching entry is found in the constructor's selItems.
         */
        public boolean hasLearn = false;

        Subject(String sub, String name, int res) {
            this.sub = sub;
            this.name = name;
            this.res = res;
        }
    }

    public SubjectDialogAdapter(Context context, List<VOSubjectPlus> selItems) {
        this.context = context;
        this.selItems = selItems;

        // A null or empty selItems leaves every subject marked as not learned.
        if(selItems == null || selItems.size() == 0)
            return;

        for(Subject sub: list){
            for(VOSubjectPlus item: selItems){
                // Compares code strings; the inner loop stops at the first match, so duplicate
                // entries change nothing.
                if(sub.sub.equals(item.getSubject())) {
                    sub.hasLearn = true;
                    break;
                }
            }
        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Subject getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.discipline_item, null);
            vh.tvDiscipline = (TextView) convertView.findViewById(R.id.tvTitle);
            vh.imgDiscipline = (ImageView) convertView.findViewById(R.id.img_discipline);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        Subject discipline = list.get(position);
        vh.imgDiscipline.setImageResource(discipline.res);
        // Set on every bind, so a recycled view never keeps another subject's selected state.
        vh.imgDiscipline.setSelected(discipline.hasLearn);
        vh.tvDiscipline.setText(discipline.name);
        return convertView;
    }
}
