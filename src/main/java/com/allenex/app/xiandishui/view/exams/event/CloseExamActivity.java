/*
 * Holds one boolean set by the constructor; the field is private, and nothing here reads it.
 */
package com.allenex.app.xiandishui.view.exams.event;

public class CloseExamActivity {
    private static final String TAG = CloseExamActivity.class.getSimpleName();
    private boolean flag;

    public CloseExamActivity(boolean flag) {
        this.flag = flag;
    }
}
