/*
 * Slide-out menu layout: child 0 is the menu and child 1 is the content, shifted right by up to
 * 70% of the width. Touches are intercepted only for horizontal drags toward the other state;
 * moves then track the finger, and release snaps open or closed. open and close also set the
 * menu's visibility and the status field.
 */
package com.jalnelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子View是菜单，第二个是内容；打开时内容右移
 */
public class DragLayout extends FrameLayout {

    public enum Status {Open, Close}

    private Status status = Status.Close;
    private boolean dragEnabled = true;
    private float downX, downY;
    private final int slop;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the minimum travel in pixels before a move counts as a drag.
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Status getStatus() {
        return status;
    }

    public void setDrag(boolean enabled) {
        dragEnabled = enabled;
    }

    private View content() {
        return getChildAt(1);
    }

    private int range() {
        // Integer math: a 1080-pixel-wide layout opens to 756 pixels.
        return getWidth() * 7 / 10;
    }

    public void open() {
        content().setTranslationX(range());
        getChildAt(0).setVisibility(VISIBLE);
        status = Status.Open;
    }

    public void close() {
        content().setTranslationX(0);
        getChildAt(0).setVisibility(INVISIBLE);
        status = Status.Close;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Down is never intercepted, so child views still receive taps; only the start point
            // is recorded.
            return false;
        }
        float dx = ev.getX() - downX;
        return dragEnabled && ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                && (status == Status.Close ? dx > 0 : dx < 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float base = status == Status.Open ? range() : 0;
        // Position is the resting offset plus finger travel, clamped to 0 through range; for
        // example, when open at 756, a 100-pixel drag to the left gives 656.
        float x = Math.max(0, Math.min(range(), base + ev.getX() - downX));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setVisibility(VISIBLE);
                content().setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release that barely moved while open counts as a tap and closes; otherwise the
                // content opens if it is past half the range and closes if not.
                if (status == Status.Open && Math.abs(ev.getX() - downX) < slop) close();
                else if (x > range() / 2) open();
                else close();
                return true;
        }
        return true;
    }
}
