/*
 * List adapter that draws each Reply as one TextView line built from its from, to and content
 * fields. Views are reused when given back.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelia.bean.Reply;

import java.util.List;

/**
 * 回复列表：每行 "from 回复 to: content"
 */
public class ReplyAdapter extends BaseAdapter {

    private Context context;
    private List<Reply> list;

    public ReplyAdapter(Context context, List<Reply> list) {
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
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // The padding values are raw pixels, not dp.
            tv.setPadding(8, 4, 8, 4);
        }
        Reply reply = list.get(position);
        // For example, from "A", to "B" and content "hi" give "A 回复 B: hi"; a null field is
        // printed as "null".
        tv.setText(reply.getFrom() + " 回复 " + reply.getTo() + ": " + reply.getContent());
        return tv;
    }
}
