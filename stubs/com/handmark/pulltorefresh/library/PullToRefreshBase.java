// Stand-in for the PullToRefresh library's PullToRefreshBase: a SwipeRefreshLayout does the pull-down at the
// start; in Mode.BOTH a footer row below the view does the pull-up (dragging further up at the end of the view,
// or a tap on the row).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist in this stub, whereas the library also has others such as DISABLED and
     * PULL_FROM_END.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final SwipeRefreshLayout swipe;
    private final TextView footer;
    private final Labels footerLabels;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean headerShown;
    private boolean footerShown;
    private float startY;
    private boolean released;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        swipe.addView(refreshableView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        float density = getResources().getDisplayMetrics().density;
        pullDistance = (int) (48 * density);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!headerShown && !footerShown) startRefresh(false);
            }
        });
        footerLabels = new Labels(footer);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        footer.setVisibility(mode == Mode.BOTH ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** The start side is the SwipeRefreshLayout spinner, which shows no text: only the end side takes labels. */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return includeEnd ? footerLabels : new Labels(null);
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    public void onRefreshComplete() {
        headerShown = false;
        footerShown = false;
        swipe.setRefreshing(false);
        swipe.setEnabled(true);
        footerLabels.show(Labels.PULL);
    }

    /**
     * Watches every touch on its way to the view: once the view can scroll no further towards its end, a drag
     * upwards of more than pullDistance arms the footer, and lifting the finger then starts the load. The refresh
     * from the start begins as the finger that let the spinner go lifts, not when the spinner's animation ends.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mode == Mode.BOTH && !headerShown && !footerShown) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    released = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isAtEnd()) startY = ev.getY();
                    released = startY - ev.getY() > pullDistance;
                    footerLabels.show(released ? Labels.RELEASE : Labels.PULL);
                    break;
                case MotionEvent.ACTION_UP:
                    if (released) startRefresh(false);
                    released = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    released = false;
                    footerLabels.show(Labels.PULL);
                    break;
                default:
                    break;
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !headerShown && !footerShown && swipe.isRefreshing()) {
            startRefresh(true);
        }
        return handled;
    }

    private boolean isAtEnd() {
        if (refreshableView instanceof AbsListView) return !((AbsListView) refreshableView).canScrollList(1);
        return !refreshableView.canScrollVertically(1);
    }

    private void startRefresh(boolean fromStart) {
        if (fromStart) {
            headerShown = true;
        } else {
            footerShown = true;
            swipe.setEnabled(false);
            footerLabels.show(Labels.REFRESHING);
        }
        if (listener != null) listener.onRefresh(this);
    }

    private static class Labels implements ILoadingLayout {
        static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
        private final CharSequence[] texts = {"上拉加载更多", "松开加载", "正在加载…"};
        private final TextView view;
        private int state = PULL;

        Labels(TextView view) {
            this.view = view;
            show(PULL);
        }

        void show(int state) {
            this.state = state;
            if (view != null) view.setText(texts[state]);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            texts[PULL] = label;
            show(state);
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            texts[RELEASE] = label;
            show(state);
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            texts[REFRESHING] = label;
            show(state);
        }
    }
}
