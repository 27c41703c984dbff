/*
 * Turns touches on its first child into a vertical drag. onInterceptTouchEvent claims a gesture
 * that starts on that child; onTouchEvent then reports each proposed position through
 * backTouchState and signals start and end through skateboardDownOrUp. The view never moves
 * itself, so the listener must apply the reported bounds.
 */
package com.allenex.app.xiandishui.view.exams.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 组合题的可拖动分隔区：按住顶部的拖动条上下拖动时，回报本视图新的位置（相对父布局的 top），
 * 由使用方调整题干区域和本视图的位置
 */
public class CustomRelativeLayout extends RelativeLayout {
    private TouchListener touchListener;
    /**
     * Raw screen Y of the last processed event; raw coordinates stay stable while the view moves
     * under the finger.
     */
    private float lastY;
    /**
     * True from a claimed ACTION_DOWN until ACTION_UP or ACTION_CANCEL; all other gestures fall
     * through to RelativeLayout.
     */
    private boolean dragging;

    public interface TouchListener {
        void skateboardDownOrUp(boolean downOrUp);

        void backTouchState(int left, int top, int right, int bottom);
    }

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * 按在拖动条（第一个子视图）上时由本视图处理拖动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View handle = getChildAt(0);
        // ev.getY() and handle.getBottom() are both measured in this view's coordinates, so the
        // hit area is the band from this view's top down to the handle's bottom.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && handle != null && ev.getY() <= handle.getBottom()) {
            dragging = true;
            lastY = ev.getRawY();
            if (touchListener != null) {
                touchListener.skateboardDownOrUp(true);
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                int top = getTop() + (int) (ev.getRawY() - lastY);
                // The clamp keeps the handle inside the parent. Example: with a parent of 800 px
                // and a handle of 40 px, top stays within 0..760; lastY is updated even when the
                // value is clamped.
                top = Math.max(0, Math.min(top, parent.getHeight() - getChildAt(0).getHeight()));
                lastY = ev.getRawY();
                if (touchListener != null) {
                    // bottom keeps the current height, so the reported rectangle is this view
                    // shifted to the new top.
                    touchListener.backTouchState(getLeft(), top, getRight(), top + getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (touchListener != null) {
                    touchListener.skateboardDownOrUp(false);
                }
                break;
        }
        return true;
    }
}
