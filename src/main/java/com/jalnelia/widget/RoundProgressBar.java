/*
 * Adds nothing to ArcProgressBar and only passes the layout constructor's arguments through.
 */
package com.jalnelia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页的分数圆环：总分、目标分与实际分（绘制见 ArcProgressBar）
 */
public class RoundProgressBar extends ArcProgressBar {

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
