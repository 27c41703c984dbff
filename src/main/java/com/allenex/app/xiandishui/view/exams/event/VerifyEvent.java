package com.allenex.app.xiandishui.view.exams.event;

/**
 * 验证 状态
 */
public class VerifyEvent {
    private static final String TAG = VerifyEvent.class.getSimpleName();
    public boolean flag;

    /**
     * The public flag tells receivers whether the verification passed.
     */
    public VerifyEvent(boolean flag) {
        this.flag = flag;
    }
}
