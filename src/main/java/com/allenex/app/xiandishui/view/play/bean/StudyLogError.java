/*
 * One entry of the server's errorList. Its cwCode, videoID and userCode correspond to CwStudyLog's
 * curriculumId, cwid and userId, which locates the local record behind a failure; the year is not
 * included.
 */
package com.allenex.app.xiandishui.view.play.bean;

/**
 * 同步失败的一条学习记录（errorList 的一项）
 */
public class StudyLogError {
    private String cwCode;
    private String videoID;
    private String userCode;

    public String getCwCode() {
        return cwCode;
    }

    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
