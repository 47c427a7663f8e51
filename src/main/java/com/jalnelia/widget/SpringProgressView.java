/*
 * Draws a horizontal bar: a grey rounded track across the whole view, then a coloured rounded fill
 * whose width is currentCount / maxCount of the view's width. Each setter stores its value and
 * calls invalidate, so the next draw uses it.
 */
package com.jalnelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tongbu121.app.stu.R;

/**
 * 横向进度条：已完成任务数 / 任务总数
 */
public class SpringProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxCount;
    private float currentCount;

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully rounded ends.
        float r = getHeight() / 2f;
        paint.setColor(0xFFDDDDDD);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        // When maxCount is zero or negative, only the track is drawn and no division takes place.
        if (maxCount > 0) {
            paint.setColor(getResources().getColor(R.color.blue_green));
            // The ratio is capped at 1, so counts above the maximum fill the bar without
            // overrunning it; for example, 3 of 4 on a 200 px view fills 150 px.
            canvas.drawRoundRect(0, 0, getWidth() * Math.min(currentCount / maxCount, 1f), getHeight(), r, r, paint);
        }
    }
}
