/*
 * Pairs the paper header with its questions; combined questions keep their sub-questions nested
 * inside each Question, not flattened into this list. Both fields stay null until set.
 */
package com.allenex.app.xiandishui.view.exams.bean;

import java.util.List;

/**
 * 一份试卷：试卷信息和题目，与服务器返回的 body 结构相同
 */
public class ExamPaper {
    private Examination examination;
    private List<Question> questionList;

    public Examination getExamination() {
        return examination;
    }

    public void setExamination(Examination examination) {
        this.examination = examination;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }
}
