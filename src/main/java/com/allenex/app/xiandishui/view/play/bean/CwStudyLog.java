/*
 * Entity for t_cw_study_log holding one video's study record, keyed by user, video, year and
 * course. CwStudyLogDB finds a row by those four columns and picks rows still to sync by
 * watchedAt. Durations and instants are longs in milliseconds, while createdTime and
 * lastUpdateTime are strings. The sync beans VideoStr and YearStr carry the matching data in
 * seconds.
 */
package com.allenex.app.xiandishui.view.play.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * 一个视频的学习记录（用户、视频、年度、课程各一条），时间为毫秒
 */
@Table(name = "t_cw_study_log")
public class CwStudyLog {
    @Id
    private int dbId;
    /**
     * Holds the login userCode rather than SecendUser.userID; every CwStudyLogDB query matches on
     * this value.
     */
    private String userId;// 登录的 userCode
    private String cwid;// 视频 id
    private String cwName;
    private String curriculumId;// 课程代码
    private String curriculumName;
    /**
     * The accessors keep the m in their names (getmYear, setmYear), and the query column is mYear.
     */
    private String mYear;
    private long startTime;
    private long endTime;
    private int status;
    private long totalTime;
    private String createdTime;
    /**
     * CwStudyLogDB orders by this text column. Newest-first therefore holds only when every value
     * uses a fixed-width format whose text order matches time order.
     */
    private String lastUpdateTime;
    /**
     * Any row with a value above 0 is returned by queryByUserId as pending. It has to return to 0
     * once synced, or the same time is picked up and sent again.
     */
    private long watchedAt;// 未同步的学习时长
    /**
     * Running total that keeps growing, unlike watchedAt, which holds only the part not yet sent.
     */
    private long nativeWatcheAt;// 累计学习时长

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

    public String getCwid() {
        return cwid;
    }

    public void setCwid(String cwid) {
        this.cwid = cwid;
    }

    public String getCwName() {
        return cwName;
    }

    public void setCwName(String cwName) {
        this.cwName = cwName;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public String getmYear() {
        return mYear;
    }

    public void setmYear(String mYear) {
        this.mYear = mYear;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getWatchedAt() {
        return watchedAt;
    }

    public void setWatchedAt(long watchedAt) {
        this.watchedAt = watchedAt;
    }

    public long getNativeWatcheAt() {
        return nativeWatcheAt;
    }

    public void setNativeWatcheAt(long nativeWatcheAt) {
        this.nativeWatcheAt = nativeWatcheAt;
    }
}
