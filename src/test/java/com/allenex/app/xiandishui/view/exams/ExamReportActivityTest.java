/*
 * Follows a submitted practice paper into ExamReportActivity and from there into the analysis
 * screens. Every leaf is answered right except the first, which gives six right out of seven and a
 * score of 90.0, above the pass score of 60 that paper sets. The wrong-analysis button opens
 * ExamActivity with only the wrong question, its options disabled and its analysis shown. The
 * all-analysis button opens all six pages, and a click on the seventh card cell opens the analysis
 * on the group's page with its second child showing.
 */
package com.allenex.app.xiandishui.view.exams;

import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.answer;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.idle;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.login;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.nextStarted;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.open;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.paper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.fragment.QuestionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamReportActivityTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theReportShowsThePassAndOpensTheAnalyses() throws Exception {
        login("1001", "2026", true);
        ExamActivity exam = open(paper("2026", "3", "C101")).get();
        List<Question> leaves = new ArrayList<Question>(ExamActivity.totallist);
        for (int i = 0; i < leaves.size(); i++) {
            // Only leaf 0 is answered wrong, so it is the single question the wrong analysis must
            // show.
            answer(exam, leaves.get(i), i != 0);
        }
        ((ViewPager) exam.findViewById(R.id.vp)).setCurrentItem(ExamActivity.questionlist.size());
        idle();
        exam.findViewById(R.id.exam_pager_bottom_report_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_submit).performClick();
        // The report is built from the intent the exam started, so it gets the score and the
        // counts as extras.
        ExamReportActivity report = Robolectric.buildActivity(ExamReportActivity.class, nextStarted(exam)).setup().get();
        idle();

        assertEquals("您本次考试成绩为90.0分，已经通过考试！", text(report, R.id.tv_graduate));
        assertEquals("共7题，答对6题，答错1题", text(report, R.id.tv_card_summary));

        report.findViewById(R.id.tv_wrong_analysis).performClick();
        ExamActivity wrong = Robolectric.buildActivity(ExamActivity.class, nextStarted(report)).setup().get();
        idle();
        // Opening the wrong analysis leaves 20004 as the stored exam tag, replacing the 20000 that
        // paper stored.
        assertEquals(20004, SharedPrefHelper.getInstance().getExamTag());
        assertEquals(1, ExamActivity.questionlist.size());
        assertEquals(leaves.get(0).getQuestionId(), ExamActivity.questionlist.get(0).getQuestionId());
        QuestionFragment page = (QuestionFragment) ((ViewPager) wrong.findViewById(R.id.vp)).getAdapter()
                .instantiateItem((ViewPager) wrong.findViewById(R.id.vp), 0);
        assertFalse(((ListView) page.getView().findViewById(R.id.lv_options)).isEnabled());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.exam_pager_quiz_analyze_layout).getVisibility());

        report.findViewById(R.id.tv_all_analysis).performClick();
        Robolectric.buildActivity(ExamActivity.class, nextStarted(report)).setup();
        assertEquals(6, ExamActivity.questionlist.size());

        GridView cells = report.findViewById(R.id.gv_score_card);
        // Cell index 6 is the seventh leaf, the second child of the group on page index 5. The
        // analysis must open on that page with the group's inner pager at child 1.
        cells.performItemClick(cells.getChildAt(6), 6, 6);
        Intent cell = nextStarted(report);
        ExamActivity analysis = Robolectric.buildActivity(ExamActivity.class, cell).setup().get();
        idle();
        ViewPager pages = analysis.findViewById(R.id.vp);
        assertEquals(5, pages.getCurrentItem());
        QuestionFragment group = (QuestionFragment) pages.getAdapter().instantiateItem(pages, 5);
        assertEquals(1, ((ViewPager) group.getView().findViewById(R.id.vp_examination_comprehensive)).getCurrentItem());
    }
}
