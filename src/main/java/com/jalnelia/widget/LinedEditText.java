/*
 * EditText that draws a rule under each text line across the padded width before drawing the text,
 * so the lines sit behind the characters.
 */
package com.jalnelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带横线的输入框（首页的目标）
 */
public class LinedEditText extends EditText {
    private final Paint paint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFBDBDBD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getLineHeight();
        // Lines start one line height below the top padding and repeat to the bottom, also filling
        // the space below the text.
        for (int y = getPaddingTop() + h; y < getHeight(); y += h) {
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        }
        super.onDraw(canvas);
    }
}
