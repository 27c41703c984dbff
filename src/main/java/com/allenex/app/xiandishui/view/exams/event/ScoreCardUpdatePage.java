/*
 * Carries one answer-card index in a public field, taken as given without any range check.
 */
package com.allenex.app.xiandishui.view.exams.event;

/**
 * 用于答题卡更新Viewpager页码
 */
public class ScoreCardUpdatePage {

    private static final String TAG ="Comprehensive";

    /***答题卡的下标***/
    public int index;

    public ScoreCardUpdatePage(int index) {
        this.index = index;
    }

}
