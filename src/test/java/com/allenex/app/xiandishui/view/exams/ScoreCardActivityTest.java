/*
 * Checks ScoreCardActivity, the answer card of a practice paper opened from ExamActivity. With
 * only leaves 1 and 7 answered, the card must show seven numbered cells, an answered cell in white
 * and an open one in black, and clicking the last cell must jump back to the group's second child.
 * A second card built from the same intent then submits the unfinished paper after a warning, and
 * the report and the server show two right answers for a score of 30.0.
 */
package com.allenex.app.xiandishui.view.exams;

import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.answer;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.idle;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.login;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.nextStarted;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.open;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.paper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.view.exams.fragment.QuestionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreCardActivityTest {

    @Test
    public void theCardNumbersEveryQuestionJumpsToOneAndSubmits() throws Exception {
        StubServer server = login("1001", "2026", true);
        ExamActivity exam = open(paper("2026", "3", "C101")).get();
        answer(exam, ExamActivity.totallist.get(0), true);
        answer(exam, ExamActivity.totallist.get(6), true);
        // The bottom-left button starts the card, and the card is built by hand from the captured
        // intent because Robolectric does not launch started activities.
        exam.findViewById(R.id.examination_bottom_left).performClick();
        Intent cardIntent = nextStarted(exam);
        ScoreCardActivity card = Robolectric.buildActivity(ScoreCardActivity.class, cardIntent).setup().get();
        GridView cells = card.findViewById(R.id.gv_score_card);
        idle();

        // The card has one cell per leaf, so there are seven cells rather than six pages.
        assertEquals(7, cells.getAdapter().getCount());
        assertEquals("7", ((TextView) cells.getChildAt(6)).getText().toString());
        assertEquals(Color.WHITE, ((TextView) cells.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) cells.getChildAt(1)).getCurrentTextColor());
        // the last cell: the judge child of the group on the last page
        cells.performItemClick(cells.getChildAt(6), 6, 6);
        idle();
        // A cell click finishes the card and moves the exam to page index 5, the group, with its
        // inner pager on child 1 and the sequence showing 7.
        assertTrue(card.isFinishing());
        ViewPager pages = exam.findViewById(R.id.vp);
        assertEquals(5, pages.getCurrentItem());
        assertEquals("7", ((TextView) exam.findViewById(R.id.tv_sequence)).getText().toString());
        QuestionFragment group = (QuestionFragment) pages.getAdapter().instantiateItem(pages, 5);
        assertEquals(1, ((ViewPager) group.getView().findViewById(R.id.vp_examination_comprehensive)).getCurrentItem());

        // The first card has finished, so a fresh one from the same intent is needed to reach the
        // submit button.
        card = Robolectric.buildActivity(ScoreCardActivity.class, cardIntent).setup().get();
        card.findViewById(R.id.exam_pager_bottom_report_layout).performClick();
        // Five of the seven leaves are still open, so the dialog asks the user to confirm an
        // unfinished submission.
        assertEquals("您还有未做完的题，是否确认提交？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_submit)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_submit).performClick();
        Intent report = nextStarted(card);

        assertEquals(ExamReportActivity.class.getName(), report.getComponent().getClassName());
        // Two right answers give 30.0 in both the report and the stored result, and submitting
        // from the card finishes the exam as well.
        assertEquals(2, report.getIntExtra("right_num", -1));
        assertEquals("30.0", report.getStringExtra("score"));
        assertEquals(30f, server.store().state("1001", "2026").exams.get(0).score, 0);
        assertTrue(exam.isFinishing());
    }
}
