/*
 * Wraps one public boolean, isRefresh, assigned directly from the constructor argument without any
 * other state.
 */
package com.allenex.app.xiandishui.view.exams.event;

/**
 * 答题卡刷新
 */

public class StatusEvent {

	private static final String TAG = StatusEvent.class.getSimpleName();

	public boolean isRefresh;

    public StatusEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

}
