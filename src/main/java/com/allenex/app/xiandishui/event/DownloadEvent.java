/*
 * Pairs a course id with a courseware id; the no-argument constructor leaves both fields null.
 */
package com.allenex.app.xiandishui.event;

public class DownloadEvent {
    private static final String TAG = "DownloadEvent";

    private String courseWareId;
    private String courseId;
    public DownloadEvent() {
    }

    /**
     * Takes the course id first and the courseware id second, the reverse of the order the fields
     * are declared in.
     */
    public DownloadEvent(String courseId, String courseWareId) {
        this.courseWareId = courseWareId;
        this.courseId = courseId;
    }
}
