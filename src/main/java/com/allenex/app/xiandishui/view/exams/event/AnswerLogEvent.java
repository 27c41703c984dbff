/*
 * Wraps one AnswerLog in a public mutable field; the constructor stores whatever reference it is
 * given, null included.
 */
package com.allenex.app.xiandishui.view.exams.event;

import com.allenex.app.xiandishui.view.exams.bean.AnswerLog;

/**
 * 用于做题记录数据刷新
 */

public class AnswerLogEvent {

    private static final String TAG = AnswerLogEvent.class.getSimpleName();

    public AnswerLog answerLog;

    public AnswerLogEvent(AnswerLog answerLog) {
        this.answerLog = answerLog;
    }

}
