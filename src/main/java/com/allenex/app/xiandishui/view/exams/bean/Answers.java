/*
 * Carries one question's answer for upload, keyed by both the paper-level and the bank-level
 * question id, all as strings mirroring the matching fields of Question.
 */
package com.allenex.app.xiandishui.view.exams.bean;

/**
 * 交卷时上传的一道题的作答
 */
public class Answers {
    private String answer;
    private String paperQuestionId;
    private String questionId;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getPaperQuestionId() {
        return paperQuestionId;
    }

    public void setPaperQuestionId(String paperQuestionId) {
        this.paperQuestionId = paperQuestionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
