/*
 * Holds one course as text fields plus an int selection flag, with a getter and setter for each.
 * The list adapter reads name, teacher, credit and chooseFlag to draw rows, and changes
 * isSelectNow in place as boxes are checked.
 */
package com.allenex.app.xiandishui.view.seleccourse.bean;

public class SelectCourse {

    private String cwName;
    /**
     * Compared with "1": it decides the checkbox on the selection page and the grey mark and
     * delete on the my-courses page.
     */
    private String chooseFlag;
    private String courseTeacher;
    /**
     * Kept as text but parsed as a double when a box is checked, so it must hold a number.
     */
    private String courseCredit;
    private String courseTypeName;
    private String cwCode;
    private String deleteFlag;
    //是否被选状态
    private int isSelectNow;

    public int getIsSelectNow() {
        return isSelectNow;
    }

    public void setIsSelectNow(int isSelectNow) {
        this.isSelectNow = isSelectNow;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getCwName() {
        return cwName;
    }

    public void setCwName(String cwName) {
        this.cwName = cwName;
    }

    public String getChooseFlag() {
        return chooseFlag;
    }

    public void setChooseFlag(String chooseFlag) {
        this.chooseFlag = chooseFlag;
    }

    public String getCourseTeacher() {
        return courseTeacher;
    }

    public void setCourseTeacher(String courseTeacher) {
        this.courseTeacher = courseTeacher;
    }

    public String getCourseCredit() {
        return courseCredit;
    }

    public void setCourseCredit(String courseCredit) {
        this.courseCredit = courseCredit;
    }

    public String getCourseTypeName() {
        return courseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        this.courseTypeName = courseTypeName;
    }

    public String getCwCode() {
        return cwCode;
    }

    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }
}
