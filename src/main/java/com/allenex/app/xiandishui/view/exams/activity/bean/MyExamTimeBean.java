/*
 * Holds one exam's remaining attempts and result as plain strings, the coded fields included, so
 * callers compare text such as "2" rather than numbers.
 */
package com.allenex.app.xiandishui.view.exams.activity.bean;

/**
 * 考试次数与成绩：examType 1 正式考试，2 模拟考试，3 随堂练习；num 为剩余次数（或"不限"）；
 * resultCode 0 次数用完，1 无有效成绩，2 已通过，3 未完成听课要求，4 模拟考试已完成
 */
public class MyExamTimeBean {
    private String examType;
    /**
     * Not always numeric, so parsing it needs a guard for the unlimited case.
     */
    private String num;
    /**
     * Compare with "0" to "4" as strings; a null code matches none of them.
     */
    private String resultCode;
    private String score;
    private String courseIDS;

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCourseIDS() {
        return courseIDS;
    }

    public void setCourseIDS(String courseIDS) {
        this.courseIDS = courseIDS;
    }
}
