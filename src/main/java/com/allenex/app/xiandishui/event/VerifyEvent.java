/*
 * Wraps one private boolean flag, set only through the constructor.
 */
package com.allenex.app.xiandishui.event;

public class VerifyEvent {
    private static final String TAG = "VerifyEvent";

    private boolean flag;

    public VerifyEvent(boolean flag) {
        this.flag = flag;
    }
}
