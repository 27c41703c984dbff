/*
 * Carries one private boolean fixed at construction; no accessor is provided, so only the type is
 * observable.
 */
package com.allenex.app.xiandishui.view.exams.event;

public class ComprehensiveAdapterNotify {
    private static final String TAG = ComprehensiveAdapterNotify.class.getSimpleName();
    private boolean flag;

    public ComprehensiveAdapterNotify(boolean flag) {
        this.flag = flag;
    }
}
