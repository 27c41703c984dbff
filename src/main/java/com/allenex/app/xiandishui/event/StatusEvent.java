/*
 * Wraps a single public, non-final boolean isRefresh that the constructor sets.
 */
package com.allenex.app.xiandishui.event;

/**
 * Description:改变刷新状态
 */
public class StatusEvent {
    private static final String TAG = "StatusEvent";

    public boolean isRefresh;

    public StatusEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

}
