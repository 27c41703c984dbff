/*
 * Row entity for the d_my_course table, with dbId marked as @Id. One row ties a userId and
 * currYear to the full response text in allDta, and courseTypeList holds that response split into
 * MyCourse groups.
 */
package com.allenex.app.xiandishui.view.mycourse.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.util.List;

/**
 * 我的课程接口的返回内容；按用户和年度缓存，allDta 存整段返回的 JSON
 */
@Table(name = "d_my_course")
public class MyAllCourse {
    @Id
    private int dbId;
    private String userId;
    private String currYear;
    private String allDta;
    /**
     * Each element is a MyCourse: one course type name plus the Course objects listed under it.
     */
    private List<MyCourse> courseTypeList;

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCurrYear() {
        return currYear;
    }

    public void setCurrYear(String currYear) {
        this.currYear = currYear;
    }

    public String getAllDta() {
        return allDta;
    }

    public void setAllDta(String allDta) {
        this.allDta = allDta;
    }

    public List<MyCourse> getCourseTypeList() {
        return courseTypeList;
    }

    public void setCourseTypeList(List<MyCourse> courseTypeList) {
        this.courseTypeList = courseTypeList;
    }
}
