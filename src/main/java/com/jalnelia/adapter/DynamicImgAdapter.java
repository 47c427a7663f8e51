/*
 * Grid adapter for a list of image urls. Each cell is a full-width ImageView 90 dp tall that Glide
 * loads from the url at that position.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galteto.GalteTo;

import java.util.List;

/**
 * 动态的图片格子，每格一张网络图片
 */
public class DynamicImgAdapter extends BaseAdapter {

    private Context context;
    private List<String> imgList;

    public DynamicImgAdapter(Context context, List<String> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only ImageViews from this adapter come back here, so the cast of a reused view holds.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The width fills the cell and the height is 90 dp in pixels; at density 2 that is 180
            // px.
            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    GalteTo.dp2px(context.getResources(), 90)));
        }
        // Glide loads the image again on every bind, including for reused views, so a recycled
        // cell shows the url of its new position.
        Glide.with(context).load(imgList.get(position)).into(iv);
        return iv;
    }
}
