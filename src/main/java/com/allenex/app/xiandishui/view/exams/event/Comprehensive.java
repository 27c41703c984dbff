/*
 * Bundles an answer-card index with the selected question ID in public fields, both set together
 * in the constructor, unvalidated.
 */
package com.allenex.app.xiandishui.view.exams.event;

public class Comprehensive {

    private static final String TAG = Comprehensive.class.getSimpleName();

    /***答题卡的下标***/
    public int index;
    /***答题卡选中的题目ID***/
    public String questionId;

    public Comprehensive(int index,String questionId) {
        this.index = index;
        this.questionId=questionId;
    }

}
