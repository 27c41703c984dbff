package com.allenex.app.xiandishui.view.mycourse.bean;

import java.util.List;

/**
 * 我的课程中的一组课程
 */
public class MyCourse {
    private List<Course> courseList;

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }
}
