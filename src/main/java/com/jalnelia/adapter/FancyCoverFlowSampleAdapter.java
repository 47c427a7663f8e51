/*
 * Binds a list of VOTask items to cover-flow cards whose sizes are derived from one height passed
 * to the constructor. Each card shows the subject name, an image loaded with Glide, a status label
 * and background, and the task's number within its run of same-subject tasks. Status text comes
 * from getStatusById, which reads Cache.taskStatuses, and the image address is built from
 * Cache.imgHost and Cache.imgMini.
 */
package com.jalnelia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnelia.bean.VOTask;
import com.jalnelia.misc.Cache;
import com.jalnelia.utils.SubjectUtils;
import com.fancycoverflow.FancyCoverFlow;
import com.fancycoverflow.FancyCoverFlowAdapter;
import com.google.gson.Gson;
import com.tongbu121.app.stu.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
    private List<VOTask> list;
    private Activity aty;
    private int height;

    /**
     * Scratch value reused by every getCoverFlowItem call; it holds the start of the current
     * subject run only while one card is being bound.
     */
    int groupStart = 0;


    public FancyCoverFlowSampleAdapter(List<VOTask> resultList, Activity aty, int height) {
        this.list = resultList;
        this.aty = aty;
        this.height = height;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public VOTask getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds all cards.
     */
    public void update(List<VOTask> todayList) {
        list = todayList;
        notifyDataSetChanged();
    }

    @Override
    public View getCoverFlowItem(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(aty).inflate(R.layout.today_task_item, null);

            // Card width keeps a 23:33 ratio to height and is set only when a card is inflated;
            // for height 330 the card is 230 by 330 and the icon below is 330 >> 2 = 82 pixels
            // high.
            convertView.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (height * 23 / 33.0), height));

            viewHolder.tv_discipline = (TextView) convertView.findViewById(R.id.tv_discipline);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height >> 2);
            viewHolder.icon.setLayoutParams(lpIcon);
            viewHolder.img_complete = (ImageView) convertView.findViewById(R.id.img_complete);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.lyt_state = (LinearLayout) convertView.findViewById(R.id.lyt_state);
            viewHolder.page = (TextView) convertView.findViewById(R.id.page);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VOTask todayTask = list.get(position);

        // Set discipline
        String subject = todayTask.getSubject();
        if (subject != null)
            viewHolder.tv_discipline.setText(SubjectUtils.getSubjectNameById(aty, subject));


        //set icon
        String content = todayTask.getContent();
        if (content == null)
            content = "";
        // Only the first comma-separated entry of content names the image; a null content is
        // treated as empty, giving an address of just imgHost followed by imgMini.
        String tmp = todayTask == null ? "" : content.split(",")[0];
        String imgUrl = Cache.imgHost.concat(tmp).concat(Cache.imgMini);

        ImageView icon = viewHolder.icon;
        // The launcher icon shows until the image has loaded.
        Glide.with(aty).load(imgUrl).placeholder(R.mipmap.ic_launcher).into(icon);

        // set complete
        viewHolder.img_complete.setVisibility(View.GONE);

        // set state
        viewHolder.tv_state.setText(getStatusById(todayTask.getStatus()));
        // Status "00B" gets the green background; every other status code gets blue.
        viewHolder.lyt_state.setBackgroundResource(todayTask.getStatus().equals("00B") ? R.drawable.bg_round_green_all : R.drawable.bg_round_blue_all);

        // 向前找到本学科的第一个任务，第n个任务显示n
        groupStart = position;
        // Walks back while the previous item has the same subject, so numbering restarts at each
        // subject change and counts only a run of adjacent tasks. With subjects A, A, B, B, B and
        // position 4, groupStart stops at 2 and the card shows 4 - 2 + 1 = 3.
        while (groupStart > 0 && todayTask.getSubject().equals(list.get(groupStart - 1).getSubject())) {
            groupStart--;
        }
        viewHolder.page.setText("" + (position - groupStart + 1));
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_discipline;
        private ImageView icon;
        private ImageView img_complete;
        private TextView tv_state;
        private LinearLayout lyt_state;

        private TextView page;
    }

    private void setViewLayoutParams(ViewHolder viewHolder) {
        viewHolder.tv_discipline.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 2 / 11.0));

        viewHolder.tv_state.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 4 / 55.0));

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.tv_discipline.getLayoutParams();
        lp.setMargins(0, (int) (height * 20 / 165.0), 0, 0);
        viewHolder.tv_discipline.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) viewHolder.lyt_state.getLayoutParams();
        lp2.width = (int) (height * 23 / 33.0) - (int) (height / 7.00);
        lp2.height = (int) (height * 2 / 12.0);
        lp2.setMargins((int) (height / 10.0), (int) (height / 22.0), (int) (height / 10.0), (int) (height / 22.0));
        viewHolder.lyt_state.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) viewHolder.img_complete.getLayoutParams();
        lp3.width = (int) (height / 11.0);
        lp3.height = (int) (height / 11.0);
        viewHolder.img_complete.setLayoutParams(lp3);
    }

    /**
     * Serializes Cache.taskStatuses to JSON with Gson and reads statusCode as a key of the
     * resulting object. Returns null when either string is empty, when the JSON cannot be parsed
     * as an object, or when the object has no keys; a key that is absent yields an empty string
     * from optString.
     */
    public String getStatusById(String statusCode) {
        String s = null;
        String str = new Gson().toJson(Cache.taskStatuses);
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(statusCode))
            try {
                JSONObject obj = new JSONObject(str);
                if (obj != null && obj.length() != 0) {
                    s = obj.optString(statusCode);
                }
            } catch (JSONException e) {
            }
        return s;
    }


}
