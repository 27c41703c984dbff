/*
 * Stacks a header TextView above a scrollable content view in a vertical LinearLayout and turns a
 * downward drag at the top of the content into a refresh. onInterceptTouchEvent takes over the
 * gesture once the pull passes the touch slop and the content cannot scroll further up.
 * onTouchEvent then grows the header to half the finger's travel, and on release past the trigger
 * height it holds the header at that height and calls the listener. The caller must end the
 * refresh with onRefreshComplete, which collapses the header and lets touches through again.
 */
package com.allenex.app.xiandishui.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：内容视图滚到顶部后继续下拉，超过一定距离松手即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public static enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    /**
     * Built by the subclass hook inside this constructor, so createRefreshableView runs before any
     * field initializer of the subclass.
     */
    private final T refreshableView;
    private final TextView header;
    private final int touchSlop;
    /**
     * 60dp in pixels, e.g. 120 at density 2.0; a header at least this tall triggers a refresh on
     * release.
     */
    private final int triggerHeight;
    private OnRefreshListener<T> onRefreshListener;
    /**
     * canPull allows a pull only in PULL_FROM_START and BOTH; every other mode blocks it.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private boolean beingDragged;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // super.addView is used because this class's own addView sends children into the content
        // view. The header starts at height 0, so it is not visible.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * 布局文件中写在本视图里的子视图放进内容视图
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    /**
     * Must be called after onRefresh. Until then refreshing stays true and touches stay blocked as
     * onInterceptTouchEvent decides.
     */
    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /**
     * canScrollVertically(-1) being false means the content is already at its top.
     */
    private boolean canPull() {
        return isEnabled() && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)
                && !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, the gesture is intercepted unless scrolling while refreshing is
        // enabled, so by default the content gets no touches.
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts, since moving up makes the difference negative.
                if (event.getY() - downY > touchSlop && canPull()) {
                    beingDragged = true;
                }
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the event only while refreshing with scrolling disabled; otherwise an event
        // that arrives without a drag in progress is left unhandled.
        if (refreshing || !beingDragged) {
            return refreshing && !scrollingWhileRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The header grows at half the finger's travel: a 200-pixel drag gives a 100-pixel
                // header, which stays below a 120-pixel trigger.
                int height = (int) ((event.getY() - downY) / 2);
                setHeaderHeight(height);
                header.setText(height >= triggerHeight ? "松开刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // The height set by the last move decides the outcome. With no listener set, the
                // header just collapses.
                if (header.getLayoutParams().height >= triggerHeight && onRefreshListener != null) {
                    refreshing = true;
                    setHeaderHeight(triggerHeight);
                    header.setText("正在刷新...");
                    onRefreshListener.onRefresh(this);
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Dragging back above the down point gives a negative height, which is clamped to 0.
        params.height = Math.max(0, height);
        header.setLayoutParams(params);
    }
}
