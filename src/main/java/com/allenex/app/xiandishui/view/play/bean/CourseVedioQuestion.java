/*
 * Holds one question tied to a video, its text, answer and analysis, plus a list of answer options
 * of the nested option type. Every question field is a String, so times and IDs come in as text
 * and any parsing is up to the caller. Each option carries a value, its content and an int
 * selection flag that callers can set as the user picks answers.
 */
package com.allenex.app.xiandishui.view.play.bean;

import java.util.List;

public class CourseVedioQuestion {
    /**
     * Options shown for the question. Stays null until the setter is called.
     */
    private List<VedioQuestionSelection> questionOptionDtos;

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    private String questionType;
    private String pointID;
    private String questionID;
    /**
     * Stored as text. Any conversion to a playback position is done outside this class.
     */
    private String questionTime;
    private String questionCotent;
    private String questionAnswer;
    private String analysis;

    public String getPointID() {
        return pointID;
    }

    public void setPointID(String pointID) {
        this.pointID = pointID;
    }

    public String getQuestionTime() {
        return questionTime;
    }

    public void setQuestionTime(String questionTime) {
        this.questionTime = questionTime;
    }

    public String getQuestionCotent() {
        return questionCotent;
    }

    public void setQuestionCotent(String questionCotent) {
        this.questionCotent = questionCotent;
    }

    public List<VedioQuestionSelection> getQuestionOptionDtos() {
        return questionOptionDtos;
    }

    public void setQuestionOptionDtos(List<VedioQuestionSelection> questionOptionDtos) {
        this.questionOptionDtos = questionOptionDtos;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    /**
     * Declared as an inner, non-static class, so each instance needs an enclosing
     * CourseVedioQuestion, for example question.new VedioQuestionSelection().
     */
    public class VedioQuestionSelection {
        private String optionValue;
        private String optionContent;
        /**
         * Held as an int, not a boolean, and starts at 0 until set.
         */
        private int isChecked;

        public int getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(int isChecked) {
            this.isChecked = isChecked;
        }

        public String getOptionValue() {
            return optionValue;
        }

        public void setOptionValue(String optionValue) {
            this.optionValue = optionValue;
        }

        public String getOptionContent() {
            return optionContent;
        }

        public void setOptionContent(String optionContent) {
            this.optionContent = optionContent;
        }

    }
}
