/*
 * Immutable description of one download, built by AppConfig.download and read by
 * DownloadExcutor.download.
 */
package com.allenex.app.xiandishui.download;

/**
 * 一个下载任务：某课程某年度的一个视频及其播放列表地址
 */
public class DownloadTask {
    private String courseId;
    private String year;
    /**
     * The courseware's video id; together with user, course and year it selects the download
     * folder and the DB row.
     */
    private String courseWareId;
    /**
     * Address of the remote HLS playlist that lists the segments.
     */
    private String video_url;

    public DownloadTask(String courseId, String year, String courseWareId, String video_url) {
        this.courseId = courseId;
        this.year = year;
        this.courseWareId = courseWareId;
        this.video_url = video_url;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getYear() {
        return year;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public String getVideo_url() {
        return video_url;
    }
}
