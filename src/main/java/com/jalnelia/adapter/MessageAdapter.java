/*
 * List adapter for home-page messages, showing each item's content and time. Every row is given
 * the fixed pixel height passed in.
 */
package com.jalnelia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelia.bean.VOSubjectPlus;
import com.tongbu121.app.stu.R;

import java.util.List;

/**
 * 首页消息列表：每行 itemHeight 像素高，显示内容与时间；保留传入的列表
 */
public class MessageAdapter extends BaseAdapter {
    private final Activity aty;
    private final List<VOSubjectPlus.MessagesBean> list;
    /**
     * A height in pixels, not dp, applied to each row.
     */
    private final int itemHeight;

    public MessageAdapter(Activity aty, List<VOSubjectPlus.MessagesBean> list, int itemHeight) {
        this.aty = aty;
        // The list is kept by reference, so changes to it appear after notifyDataSetChanged.
        this.list = list;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public VOSubjectPlus.MessagesBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = aty.getLayoutInflater().inflate(R.layout.item_home_msg, parent, false);
            // Set only when a row is first inflated; reused rows keep the height they already
            // have.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        VOSubjectPlus.MessagesBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvContent)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(item.getTime());
        return convertView;
    }
}
