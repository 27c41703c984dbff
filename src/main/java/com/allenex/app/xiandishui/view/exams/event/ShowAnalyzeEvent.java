/*
 * Exposes one public boolean set by the constructor, which receivers can read or overwrite
 * directly.
 */
package com.allenex.app.xiandishui.view.exams.event;

/**
 * 解析箭头
 */

public class ShowAnalyzeEvent {
    private static final String TAG = ShowAnalyzeEvent.class.getSimpleName();
    public boolean flag;

    public ShowAnalyzeEvent(boolean flag) {
        this.flag = flag;
    }

}
