/*
 * Event object that names the sub-question to show inside a composite question, its index in that
 * question's child list, and the ID of the parent question; all three fields are public and can be
 * changed after construction.
 */
package com.allenex.app.xiandishui.view.exams.event;

import com.allenex.app.xiandishui.view.exams.bean.Question;

/**
 * 组合题翻到另一道小题：小题、小题下标和大题ID
 */
public class ComprehensiveUpdatePage {
    public Question question;
    public int childIndex;
    public String questionId;

    public ComprehensiveUpdatePage(Question question, int childIndex, String questionId) {
        this.question = question;
        this.childIndex = childIndex;
        this.questionId = questionId;
    }
}
