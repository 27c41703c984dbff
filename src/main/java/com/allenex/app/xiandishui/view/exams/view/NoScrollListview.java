/*
 * ListView meant to sit inside a scrolling parent. It measures to the full height of its rows, and
 * when flagged for WebView options it intercepts every touch so that clicks reach the list.
 */
package com.allenex.app.xiandishui.view.exams.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表：按全部条目的高度测量，自身不滚动。
 * 选项用 WebView 显示时，由列表接收点击（否则 WebView 会吃掉触摸）
 */
public class NoScrollListview extends ListView {
    private boolean isWebView;

    public NoScrollListview(Context context) {
        super(context);
    }

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsWebView(boolean isWebView) {
        this.isWebView = isWebView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isWebView || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; with AT_MOST, the
        // list measures all of its rows rather than a scrolling window.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
