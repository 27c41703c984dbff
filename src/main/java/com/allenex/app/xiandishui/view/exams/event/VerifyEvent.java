package com.allenex.app.xiandishui.view.exams.event;

/**
 * 验证 状态
 */
public class VerifyEvent {
    private static final String TAG = VerifyEvent.class.getSimpleName();
    private boolean flag;

    /**
     * The flag is private and has no getter, so receivers cannot read it.
     */
    public VerifyEvent(boolean flag) {
        this.flag = flag;
    }
}
