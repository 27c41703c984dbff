/*
 * Serializable entity for t_course_ware describing one video of a course. It is filled from the
 * server's videoDtos and saved locally per userId, courseId and years. Length, study time and last
 * position are strings of seconds. The raw JSON of the video and of its course is kept in two
 * extra fields. Implementing Serializable lets an instance travel in an Intent or Bundle.
 */
package com.allenex.app.xiandishui.view.play.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 课程下的一个视频（课件）：由服务器 videoDtos 解析，也按用户、课程、年度存入本地
 */
@Table(name = "t_course_ware")
public class CourseWare implements Serializable {
    /**
     * Local row key, separate from videoID, which identifies the video on the server side.
     */
    @Id
    private int dbId;
    private String userId;
    /**
     * Holds the course's cwCode, the same code YearStr.cwCode and CwStudyLog.curriculumId carry.
     */
    private String courseId;// 课程代码 cwCode
    private String years;// 年度
    private String videoID;
    private String videoName;
    /**
     * Kept as text, so it must be parsed before arithmetic; "125" means 2 minutes 5 seconds.
     */
    private String videoLen;// 视频时长（秒）
    private String videoUrl;
    private String jyUrl;// 讲义地址
    /**
     * Seconds as text, unlike the millisecond longs in CwStudyLog. Convert when moving values
     * between the two.
     */
    private String effectiveStudyTime;// 已学习时长（秒）
    /**
     * Resume point in seconds as text; a value of "60" means playback continues from the
     * one-minute mark.
     */
    private String videoLastPlayTime;// 上次播放位置（秒）
    /**
     * Questions attached to this video. Their VedioQuestionSelection options are what
     * AnitCheatingAdapter renders.
     */
    private List<CourseVedioQuestion> questionDtos;
    private String courseWareBean;// 本视频的 JSON
    private String courseBean;// 所属课程的 JSON
    /**
     * An int, so it reads 0 when never set.
     */
    private int courseCount;// 课程下的视频数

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

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoLen() {
        return videoLen;
    }

    public void setVideoLen(String videoLen) {
        this.videoLen = videoLen;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getJyUrl() {
        return jyUrl;
    }

    public void setJyUrl(String jyUrl) {
        this.jyUrl = jyUrl;
    }

    public String getEffectiveStudyTime() {
        return effectiveStudyTime;
    }

    public void setEffectiveStudyTime(String effectiveStudyTime) {
        this.effectiveStudyTime = effectiveStudyTime;
    }

    public String getVideoLastPlayTime() {
        return videoLastPlayTime;
    }

    public void setVideoLastPlayTime(String videoLastPlayTime) {
        this.videoLastPlayTime = videoLastPlayTime;
    }

    public List<CourseVedioQuestion> getQuestionDtos() {
        return questionDtos;
    }

    public void setQuestionDtos(List<CourseVedioQuestion> questionDtos) {
        this.questionDtos = questionDtos;
    }

    public String getCourseWareBean() {
        return courseWareBean;
    }

    public void setCourseWareBean(String courseWareBean) {
        this.courseWareBean = courseWareBean;
    }

    public String getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(String courseBean) {
        this.courseBean = courseBean;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }
}
