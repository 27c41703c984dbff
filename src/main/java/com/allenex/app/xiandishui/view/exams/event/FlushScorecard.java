/*
 * Stores a private boolean from its constructor; no method in this class exposes that value.
 */
package com.allenex.app.xiandishui.view.exams.event;

/**
 * 刷新答题卡
 */

public class FlushScorecard {

	private static final String TAG = FlushScorecard.class.getSimpleName();
    private boolean flag;

    public FlushScorecard(boolean flag) {
        this.flag = flag;
    }

}
