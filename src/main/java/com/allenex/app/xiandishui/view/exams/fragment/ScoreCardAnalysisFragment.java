/*
 * Reuses the score card grid over the full submitted question list kept in AppContext and always
 * colours cells by result. A tap opens ExamActivity on the tapped question in report-analysis mode
 * instead of posting events to a running exam page.
 */
package com.allenex.app.xiandishui.view.exams.fragment;

import android.content.Intent;

import com.allenex.app.xiandishui.app.AppContext;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.ExamActivity;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.common.Constants;

import java.util.List;

/**
 * 答题报告中的答题卡：交卷的全部试题按对错显示，点击打开该题的解析
 */
public class ScoreCardAnalysisFragment extends ScoreCardFragment {

    @Override
    protected List<Question> getQuestions() {
        return AppContext.getInstance().getAllList();
    }

    @Override
    protected boolean showResult() {
        return true;
    }

    @Override
    protected void onCellClick(int page, int child, String groupId, int number) {
        // ExamActivity reads its list from AppContext and its mode from the two preference flags,
        // so all three are set before startActivity; the card number argument is not passed on.
        AppContext.getInstance().setQuestionlist(AppContext.getInstance().getAllList());
        SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_REPORT);
        SharedPrefHelper.getInstance().setIS_ALL_ANALYSIS(true);
        Intent intent = new Intent(getActivity(), ExamActivity.class);
        // page and child come from the base class's positions table; child is 0 for a plain
        // question, and a null groupId marks it as plain.
        intent.putExtra("fatherPosition", page);
        intent.putExtra("childPosition", child);
        intent.putExtra("compreQuestionId", groupId);
        startActivity(intent);
    }
}
