/*
 * Plain ViewPager subclass whose two constructors pass through; setSlideBorderMode and
 * stopAutoScroll have empty bodies, so calling them leaves paging unchanged.
 */
package com.jalnelia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播图 ViewPager：应用只用手动翻页，从不开始自动滚动，边界模式只用 0（无特殊处理）
 */
public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideBorderMode(int slideBorderMode) {
    }

    public void stopAutoScroll() {
    }
}
