/*
 * Attaches its own touch listener to the scroll content at construction. Down records a raw-Y
 * start, moves shift the indicator by half the drag, and up or cancel either fires a refresh or
 * resets the indicator. refreshing blocks further pulls until setRefreshingCompleted clears it.
 */
package com.jalnelia.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新：在 scrollContent 上向下拖动时 percentView 随之下移，拖过其高度的一半松手即刷新；
 * 竖向拖动期间通知外层不可横向滑动
 */
public class LayoutAdder {
    private final LinearLayout percentView;
    private PullToRefreshListener pullToRefreshListener;
    private SlidingListener slidingListener;
    private float downY;
    private boolean refreshing;

    public LayoutAdder(LinearLayout percentView, LinearLayout scrollContent, Activity aty) {
        this.percentView = percentView;
        scrollContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onPull(event);
            }
        });
    }

    private boolean onPull(MotionEvent event) {
        // dy is computed before the switch, so on a down event it uses the previous start and is
        // ignored.
        float dy = event.getRawY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                // Returning true consumes the event, so the scroll content's own touch handling
                // does not run.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && !refreshing) {
                    // Half-speed follow: a 300-pixel drag moves the indicator 150 pixels.
                    percentView.setTranslationY(dy / 2);
                    if (slidingListener != null) {
                        slidingListener.onSlidingListener(false);
                    }
                }
                return true;
            default:
                // The half drag must exceed half the indicator height; a 200-pixel indicator needs
                // more than 200 pixels of finger travel.
                if (dy / 2 > percentView.getHeight() / 2 && !refreshing && pullToRefreshListener != null) {
                    refreshing = true;
                    pullToRefreshListener.onPullToRefreshing();
                } else {
                    // Reached when the pull was short, no listener is set, or a refresh is already
                    // running; in each case the indicator snaps back.
                    percentView.setTranslationY(0);
                }
                if (slidingListener != null) {
                    slidingListener.onSlidingListener(true);
                }
                return true;
        }
    }

    public void setRefreshingCompleted() {
        refreshing = false;
        percentView.setTranslationY(0);
    }

    public void setOnPullToRefreshListener(PullToRefreshListener listener) {
        pullToRefreshListener = listener;
    }

    public void setSlidingListener(SlidingListener listener) {
        slidingListener = listener;
    }

    public interface PullToRefreshListener {
        void onPullToRefreshing();
    }

    public interface SlidingListener {
        void onSlidingListener(boolean enable);
    }
}
