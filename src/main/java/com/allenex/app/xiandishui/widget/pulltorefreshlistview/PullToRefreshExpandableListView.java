/*
 * A PullToRefreshBase variant whose content is an ExpandableListView created in
 * createRefreshableView; callers reach that list through getRefreshableView.
 */
package com.allenex.app.xiandishui.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        return new ExpandableListView(context);
    }
}
