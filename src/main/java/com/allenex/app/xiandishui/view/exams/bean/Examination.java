/*
 * Paper header with id, title and question count; the ints stay 0 and the title null until set.
 * questionCount is kept as given and is not checked against the length of any question list.
 */
package com.allenex.app.xiandishui.view.exams.bean;

/**
 * 试卷信息
 */
public class Examination {
    private int examinationId;
    private String examinationTitle;
    private int questionCount;

    public int getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(int examinationId) {
        this.examinationId = examinationId;
    }

    public String getExaminationTitle() {
        return examinationTitle;
    }

    public void setExaminationTitle(String examinationTitle) {
        this.examinationTitle = examinationTitle;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
