/*
 * Holds one course type name and the SelectCourse entries listed under it in the course selection
 * list.
 */
package com.allenex.app.xiandishui.view.seleccourse.bean;

import java.util.List;

/**
 * 选课列表中的一个课程类别及其课程
 */
public class SeclectCourseType {

    private String courseTypeName;
    private List<SelectCourse> courseList;

    public String getCourseTypeName() {
        return courseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        this.courseTypeName = courseTypeName;
    }

    public List<SelectCourse> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<SelectCourse> courseList) {
        this.courseList = courseList;
    }
}
