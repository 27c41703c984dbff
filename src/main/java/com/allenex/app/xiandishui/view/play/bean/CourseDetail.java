/*
 * Plain bean for one course's playback details, filled through its setters and read through its
 * getters with no logic of its own. The @Id-marked dbId is the key that CourseDetailDb.update
 * matches on, while CourseDetailDb.find locates a row by userId and cwCode, so those two fields
 * must be set before a row is saved if it is to be found again.
 */
package com.allenex.app.xiandishui.view.play.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.util.ArrayList;

/**
 * Entity stored in t_course_detail, one row per user and course, so a downloaded course can be
 * played offline.
 */
@Table(name = "t_course_detail")
public class CourseDetail {

    private static final long serialVersionUID = 123L;
    /**
     * Row key. A CourseDetail passed to CourseDetailDb.update must carry the dbId of an existing
     * row, for example one returned by find.
     */
    @Id
    private int dbId;
    private String userId; //用户id
    private String cwCode; //课程代码（id）
    private String cwName;  //课程名称
    private String cwDesc;  //课程描述
    private String cwLastPlayVideo;  //课程上次播放试课视频
    /**
     * Kept as a String, so any time format is set by the caller, not by this class.
     */
    private String cwLastPlayTime;  //课程上次播放时间
    /**
     * Video entries of the course, held as CourseWare objects. The same type is stored row by row
     * through CourseWareDB.
     */
    private ArrayList<CourseWare> videoDtos; //课程下视频列表
    /**
     * Unlike CourseWare's years, which CourseWareDB queries as a String, the year here is an int.
     */
    private int year; //年份
    private int areaId; //地区id，缓存需要使用
    private String courseDetailJson;

    public String getCwCode() {
        return cwCode;
    }

    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }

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

    public String getCwName() {
        return cwName;
    }

    public void setCwName(String cwName) {
        this.cwName = cwName;
    }

    public String getCwDesc() {
        return cwDesc;
    }

    public void setCwDesc(String cwDesc) {
        this.cwDesc = cwDesc;
    }

    public String getCwLastPlayVideo() {
        return cwLastPlayVideo;
    }

    public void setCwLastPlayVideo(String cwLastPlayVideo) {
        this.cwLastPlayVideo = cwLastPlayVideo;
    }

    public String getCwLastPlayTime() {
        return cwLastPlayTime;
    }

    public void setCwLastPlayTime(String cwLastPlayTime) {
        this.cwLastPlayTime = cwLastPlayTime;
    }

    public ArrayList<CourseWare> getVideoDtos() {
        return videoDtos;
    }

    public void setVideoDtos(ArrayList<CourseWare> videoDtos) {
        this.videoDtos = videoDtos;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getCourseDetailJson() {
        return courseDetailJson;
    }

    public void setCourseDetailJson(String courseDetailJson) {
        this.courseDetailJson = courseDetailJson;
    }
}
