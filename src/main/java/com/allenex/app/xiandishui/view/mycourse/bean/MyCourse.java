/*
 * Pairs one course type name with its Course list; MyAllCourse.courseTypeList holds a list of
 * these groups.
 */
package com.allenex.app.xiandishui.view.mycourse.bean;

import java.util.List;

/**
 * 我的课程中的一组：课程类别及其课程
 */
public class MyCourse {
    private String courseTypeName;
    private List<Course> courseList;

    public String getCourseTypeName() {
        return courseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        this.courseTypeName = courseTypeName;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }
}
