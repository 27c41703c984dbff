/*
 * ListView meant to sit inside a ScrollView. It measures itself at the height of all its rows, and
 * while firstMeasure is true it reports every finished measure to a listener.
 */
package com.allenex.app.xiandishui.view.play.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表：按全部条目的高度测量；首次测量阶段每次测量完成后回调
 */
public class AdaptScrollViewListView extends ListView {
    private OnMeasureDoneListener onMeasureDoneListener;
    private boolean firstMeasure = true;

    public AdaptScrollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge limit makes the ListView lay out at its full content height,
        // leaving scrolling to the outer ScrollView. Shifting by 2 keeps the size inside the bits
        // a MeasureSpec reserves for size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // This fires on every measure pass until the owner calls setFirstMeasure(false).
        if (firstMeasure && onMeasureDoneListener != null) {
            onMeasureDoneListener.onMeasureDone();
        }
    }

    public void setOnMeasureDoneListener(OnMeasureDoneListener onMeasureDoneListener) {
        this.onMeasureDoneListener = onMeasureDoneListener;
    }

    public void setFirstMeasure(boolean firstMeasure) {
        this.firstMeasure = firstMeasure;
    }

    public interface OnMeasureDoneListener {
        void onMeasureDone();
    }
}
