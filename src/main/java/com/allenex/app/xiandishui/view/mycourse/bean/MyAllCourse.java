package com.allenex.app.xiandishui.view.mycourse.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.util.List;

/**
 * 我的课程：某用户某年度的全部课程分组，allDta 存整个返回内容的 JSON
 */
@Table(name = "t_my_all_course")
public class MyAllCourse {
    @Id
    private int dbId;
    private String userId;
    private String currYear;
    private String allDta;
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
