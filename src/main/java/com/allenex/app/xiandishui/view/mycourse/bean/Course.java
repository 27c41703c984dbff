/*
 * Plain data holder for one course in the my-course list, with a getter and setter for each field.
 * The selection flag is a boolean, the two counts are ints, and every other value is kept as a
 * string.
 */
package com.allenex.app.xiandishui.view.mycourse.bean;

/**
 * 课程：我的课程列表中的一门课，也以 JSON 放在打开播放页的 "course" 参数中
 */
public class Course {
    private String cwName;
    private String cwCode;
    private String courseCredit;
    private String courseImg;
    private String courseTeacher;
    /**
     * Because the state is stored as text, compare it with the strings "1" to "4", not with
     * numbers.
     */
    private String courseState;// 1 待学习 2 学习中 3 已学完 4 已结课
    private String courseID;
    private String courseIDS;
    /**
     * Selection flag. It is read with isCheck and written with setIsCheck, so the setter name does
     * not mirror the getter.
     */
    private boolean check;
    /**
     * Both counts are plain ints, so they stay 0 until a setter or the JSON parser fills them.
     */
    private int courseCount;
    private int downloadCount;

    public String getCwName() {
        return cwName;
    }

    public void setCwName(String cwName) {
        this.cwName = cwName;
    }

    public String getCwCode() {
        return cwCode;
    }

    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }

    public String getCourseCredit() {
        return courseCredit;
    }

    public void setCourseCredit(String courseCredit) {
        this.courseCredit = courseCredit;
    }

    public String getCourseImg() {
        return courseImg;
    }

    public void setCourseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    public String getCourseTeacher() {
        return courseTeacher;
    }

    public void setCourseTeacher(String courseTeacher) {
        this.courseTeacher = courseTeacher;
    }

    public String getCourseState() {
        return courseState;
    }

    public void setCourseState(String courseState) {
        this.courseState = courseState;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseIDS() {
        return courseIDS;
    }

    public void setCourseIDS(String courseIDS) {
        this.courseIDS = courseIDS;
    }

    public boolean isCheck() {
        return check;
    }

    public void setIsCheck(boolean check) {
        this.check = check;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }
}
