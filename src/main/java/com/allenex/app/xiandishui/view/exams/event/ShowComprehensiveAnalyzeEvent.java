/*
 * Carries a single public boolean from its constructor, so the receiver decides what true or false
 * means here.
 */
package com.allenex.app.xiandishui.view.exams.event;

/**
 * 案例分析题中的滚轴解析
 */
public class ShowComprehensiveAnalyzeEvent {

    private static final String TAG = ShowComprehensiveAnalyzeEvent.class.getSimpleName();
    public boolean flag;

    public ShowComprehensiveAnalyzeEvent(boolean flag) {
        this.flag = flag;
    }

}
