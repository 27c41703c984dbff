/*
 * Groups the VideoStr entries of one course code and year inside a ListenStr payload.
 */
package com.allenex.app.xiandishui.view.play.bean;

import java.util.List;

/**
 * 学习记录同步中某年度某课程的一组视频
 */
public class YearStr {
    /**
     * The same course code that CourseWare.courseId and CwStudyLog.curriculumId hold.
     */
    private String cwCode;
    private String year;
    private List<VideoStr> videoDtos;

    public String getCwCode() {
        return cwCode;
    }

    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<VideoStr> getVideoDtos() {
        return videoDtos;
    }

    public void setVideoDtos(List<VideoStr> videoDtos) {
        this.videoDtos = videoDtos;
    }
}
