/*
 * One video in a sync payload. Times are in seconds, and the two timestamps are strings as in
 * CwStudyLog.
 */
package com.allenex.app.xiandishui.view.play.bean;

/**
 * 学习记录同步中的一个视频，时间为秒
 */
public class VideoStr {
    private String videoID;
    /**
     * Seconds of study to report. Filling it from a millisecond field means dividing by 1000, and
     * integer division turns 90500 ms into 90.
     */
    private long listenTime;
    /**
     * Current playback position in seconds.
     */
    private long nowPlayingTime;
    private String createdTime;
    private String lastUpdateTime;

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public long getListenTime() {
        return listenTime;
    }

    public void setListenTime(long listenTime) {
        this.listenTime = listenTime;
    }

    public long getNowPlayingTime() {
        return nowPlayingTime;
    }

    public void setNowPlayingTime(long nowPlayingTime) {
        this.nowPlayingTime = nowPlayingTime;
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
}
