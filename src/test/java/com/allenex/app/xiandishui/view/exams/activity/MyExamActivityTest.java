/*
 * Drives the exam list screen under Robolectric against the stub server. It checks which exam rows
 * appear for the current year, what each row shows, and whether tapping a row starts the exam
 * screen or only shows a toast. Each test logs in with ExamTestSupport.login and marks courses
 * listened with listen before the screen is built. Later steps add results to the same server
 * YearState, so the next tap sees them. tap returns the started Intent, or null when a toast came
 * instead.
 */
package com.allenex.app.xiandishui.view.exams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.ExamActivity;
import com.allenex.app.xiandishui.view.exams.ExamTestSupport;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.listen;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.login;

@RunWith(RobolectricTestRunner.class)
public class MyExamActivityTest {
    /**
     * Set by start, or inline where a test needs a different wait; list is the inner ListView of
     * the pull-to-refresh wrapper, so its children are the laid-out rows.
     */
    private MyExamActivity activity;
    private ListView list;

    private void start() {
        activity = Robolectric.buildActivity(MyExamActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.exam_myexam_list)).getRefreshableView();
        // Loading counts as done once two rows exist and row 1's remaining-attempts text is
        // non-empty; settle then lets pending work finish before any read.
        TestSupport.idleUntil(() -> list.getChildCount() == 2 && text(1, R.id.myexam_resttime).length() > 0);
        TestSupport.settle();
    }

    private String text(int row, int id) {
        // Reads a laid-out child, so row indexes count only rows on screen; a row that is not laid
        // out gives a null child and a NullPointerException.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps a row; returns the exam it opens, or null after a message. */
    private Intent tap(int row) {
        // Settling and resetting the toast first means neither a toast nor a start left over from
        // earlier steps can end the wait below.
        TestSupport.settle();
        ShadowToast.reset();
        list.performItemClick(list.getChildAt(row), row, row);
        // peekNextStartedActivity leaves the Intent queued for the next line; when only a toast
        // appeared, getNextStartedActivity returns null.
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The result is tied to no course, and passed follows a 60-point line: 40 and 50 fail, 80 and
     * 90 pass.
     */
    private static Store.ExamResult result(String type, float score) {
        Store.ExamResult result = new Store.ExamResult();
        result.examType = type;
        result.courseID = "";
        result.score = score;
        result.passed = score >= 60;
        return result;
    }

    /**
     * Year 2026 is paid and only C102 is listened. The list shows the mock row at 0 and the formal
     * row at 1, which has three attempts and no score yet.
     */
    @Test
    public void listsTheMockAndFormalExamsOfThePaidYearAndOpensTheMockExam() throws Exception {
        StubServer server = login("1001", "2026", true);
        listen(server, "1001", "2026", "C102");
        start();

        assertEquals("2026年度", ((TextView) activity.findViewById(R.id.top_title_year)).getText().toString());
        assertEquals("模拟考试", text(0, R.id.myexam_title));
        assertEquals("正式考试", text(1, R.id.myexam_title));
        assertEquals("3次", text(1, R.id.myexam_resttime));
        assertEquals("暂无", text(1, R.id.myexam_score));
        Intent exam = tap(0);

        Bundle extras = exam.getExtras();
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        // The mock exam uses paper 2 and source 0, with the listened course C102 as its rule; the
        // formal exam below differs on both paper and source.
        assertEquals("2", extras.getString("paperUsed"));
        assertEquals("C102", extras.getString("examRule"));
        assertEquals("0", extras.getString("quesSource"));
        assertEquals("30", extras.getString("examTime"));
        assertEquals("60.0", extras.getString("passScore"));
        // Opening the mock exam also stores the exam tag, main type id and pass score in shared
        // preferences.
        assertEquals(20000, SharedPrefHelper.getInstance().getExamTag());
        assertEquals(2, SharedPrefHelper.getInstance().getMainTypeId());
        assertEquals(60f, SharedPrefHelper.getInstance().getPassScore(), 0);
    }

    /**
     * Walks the formal row's refusals in order on one screen: listening, then the mock exam, then
     * attempts left, then a pass. Each step only adds results to state.
     */
    @Test
    public void theFormalExamOpensOnlyWhenListenedAfterTheMockWithAttemptsLeftAndNotPassed() throws Exception {
        StubServer server = login("1001", "2026", true);
        Store.YearState state = server.store().state("1001", "2026");
        start();

        // With nothing listened, the formal row refuses with the listening-requirement toast.
        assertNull(tap(1));
        assertEquals("请您先完成听课要求！", ShadowToast.getTextOfLatestToast());

        // 9 credits finished; C101 asks for its in-class practice to be passed
        listen(server, "1001", "2026", "C101", "C102", "C103");
        // A type-3 result on C101 scoring 80 meets the practice requirement from the comment
        // above, so the refusal moves on to the mock-exam toast.
        Store.ExamResult practice = result("3", 80);
        practice.courseID = "C101";
        state.exams.add(practice);
        assertNull(tap(1));
        assertEquals("请您先完成模拟考试", ShadowToast.getTextOfLatestToast());

        // Even a failed mock (40) unlocks the formal exam, which uses paper 1 and source 1, with
        // the three listened courses joined by commas as its rule.
        state.exams.add(result("2", 40));
        Intent exam = tap(1);
        assertEquals("1", exam.getStringExtra("paperUsed"));
        assertEquals("1", exam.getStringExtra("quesSource"));
        assertEquals("C101,C102,C103", exam.getStringExtra("examRule"));

        // Three failed formal results use up the three attempts: the row shows 50.0 and 0 left,
        // and a tap gives the re-select-courses toast.
        for (int i = 0; i < 3; i++) {
            state.exams.add(result("1", 50));
        }
        assertNull(tap(1));
        assertEquals("请到电脑端重新选课！", ShadowToast.getTextOfLatestToast());
        assertEquals("50.0分", text(1, R.id.myexam_score));
        assertEquals("0次", text(1, R.id.myexam_resttime));

        // After a passing 90, the formal row is clicked directly rather than through tap. A passed
        // exam gives neither a toast nor a start, so tap's wait condition would never be met.
        state.exams.add(result("1", 90));
        tap(0);
        ShadowToast.reset();
        list.performItemClick(list.getChildAt(1), 1, 1);
        ExamTestSupport.idle();
        assertEquals("您已经通过考试", text(1, R.id.myexam_resttime));
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Year 2025 lists only one row, so start's two-row wait is inlined with a one-row version.
     */
    @Test
    public void aFormalExamDrawnFromTheMockExamOpensInAYearWithoutAMockExam() throws Exception {
        StubServer server = login("1001", "2025", true);
        JSONObject year = server.store().year("1001", "2025");
        // The flag is set on the year JSON that then becomes the current year in preferences,
        // before the screen is built.
        year.put("paperFromSimulation", "1");
        SharedPrefHelper.getInstance().setCurYear(year.toJSONString());
        listen(server, "1001", "2025", "C102", "C103", "C105");
        activity = Robolectric.buildActivity(MyExamActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.exam_myexam_list)).getRefreshableView();
        TestSupport.idleUntil(() -> list.getChildCount() == 1 && text(0, R.id.myexam_resttime).length() > 0);

        Intent exam = tap(0);
        assertEquals("1", exam.getStringExtra("paperUsed"));
    }

    /**
     * An unpaid year hides the content container and shows the network-error toast instead of a
     * list.
     */
    @Test
    public void anUnpaidYearShowsTheEmptyView() throws Exception {
        login("1001", "2025", false);
        activity = Robolectric.buildActivity(MyExamActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.content_ll).getVisibility());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
