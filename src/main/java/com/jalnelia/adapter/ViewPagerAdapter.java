/*
 * PagerAdapter whose pages are the supplied Views themselves. Each page is attached when
 * instantiated and removed when destroyed, and a tap on a page reports its index to an optional
 * listener.
 */
package com.jalnelia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以给定的 View 为页的 PagerAdapter；点击某页时回调其位置
 */
public class ViewPagerAdapter extends PagerAdapter {
    /**
     * The same View objects are added again each time a page is rebuilt, so a view must be
     * detached before it can be added again.
     */
    private final List<View> views;
    private ClickItemListener clickItemListener;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * Can be set or changed at any time, because it is read when the click happens, not when the
     * page is built.
     */
    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = views.get(position);
        container.addView(v);
        // Replaces any earlier click listener on the view with one bound to this position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing.
                if (clickItemListener != null) {
                    clickItemListener.onClickItem(position);
                }
            }
        });
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ClickItemListener {
        void onClickItem(int position);
    }
}
