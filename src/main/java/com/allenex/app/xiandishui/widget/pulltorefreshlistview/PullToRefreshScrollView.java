/*
 * A PullToRefreshBase variant with a ScrollView as its content. fillViewport stretches the child
 * to at least the visible height, so short content still fills the area.
 */
package com.allenex.app.xiandishui.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        return scrollView;
    }
}
