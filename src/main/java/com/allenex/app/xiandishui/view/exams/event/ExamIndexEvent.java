/*
 * Event that holds a target page index, a jump type and an optional display number; the
 * two-argument constructor leaves totalIndex at 0.
 */
package com.allenex.app.xiandishui.view.exams.event;

/**
 * 答题页跳转：type 为 1 时跳到 currentIndex 页（totalIndex 为题号，0 时按页码显示），其他 type 跳到下一页
 */
public class ExamIndexEvent {
    public int currentIndex;
    public int type;
    public int totalIndex;

    public ExamIndexEvent(int currentIndex, int type) {
        this(currentIndex, type, 0);
    }

    public ExamIndexEvent(int currentIndex, int type, int totalIndex) {
        this.currentIndex = currentIndex;
        this.type = type;
        this.totalIndex = totalIndex;
    }
}
