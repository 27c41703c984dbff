/*
 * Drives MyCourseActivity with Robolectric against the server from PlaySupport. Most tests prepare
 * the year with session and open the screen with start. They then read child rows of the
 * expandable list, or tap them to see which screen opens or which toast appears. The tests cover
 * grouping by course type, the study states shown per course, and the MyCourseDB cache used when
 * offline. They also cover the reload on pull, the ordering rule studyNextPrerequisite, the limit
 * on practice attempts and the empty view of an unpaid year. start replaces the fields on every
 * call, so the helpers always act on the latest screen.
 */
package com.allenex.app.xiandishui.view.mycourse;

import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.listen;
import static com.allenex.app.xiandishui.view.play.PlaySupport.USER;
import static com.allenex.app.xiandishui.view.play.PlaySupport.app;
import static com.allenex.app.xiandishui.view.play.PlaySupport.network;
import static com.allenex.app.xiandishui.view.play.PlaySupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.ExamActivity;
import com.allenex.app.xiandishui.view.exams.ExamTestSupport;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.mycourse.db.MyCourseDB;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.play.PlaySupport;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {
    /**
     * Set by start and read by text, tap and shownText, so start must run before those helpers.
     */
    private ActivityController<MyCourseActivity> controller;
    private MyCourseActivity activity;
    private ExpandableListView list;

    /** User 1002's paid year with these chosen courses, no exams, and no cached My courses. */
    public static Store.YearState session(String year, String[] chosen, String... rules) {
        PlaySupport.login(year, rules);
        Store.YearState state = server().store().state(USER, year);
        // Clearing selected and exams first makes chosen the only selected courses and leaves no
        // practice results, whatever earlier logins stored.
        state.selected.clear();
        state.exams.clear();
        state.selected.addAll(Arrays.asList(chosen));
        // Empties the cached list, so the screen must load from the server, or show its error view
        // when offline.
        new MyCourseDB(app()).deleteAll();
        return state;
    }

    /** My courses once the list of the year (groups of courses) or its empty or error view is shown. */
    private void start(int groups) {
        // setup runs create, start and resume; the list fills later, hence the wait below.
        controller = Robolectric.buildActivity(MyCourseActivity.class).setup();
        activity = controller.get();
        list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.myclass_expanble_lv)).getRefreshableView();
        // With groups at 0 the count alone is not enough, so it also waits until the list itself
        // is hidden, meaning the empty or error view replaced it.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == groups
                && (groups > 0 || !list.isShown()));
    }

    private String text(int group, int child, int id) {
        // Builds a new child view from the adapter (convertView null) instead of reading an
        // on-screen row, so rows that are not laid out can be read too.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a course; returns the screen it opens, or null after a message. */
    private Intent tap(int group, int child) {
        // Resetting toasts first lets the wait below tell a toast from this tap apart from one
        // that an earlier tap left.
        ShadowToast.reset();
        // performItemClick wants the flat position, in which group headers count as rows. With
        // group 0 expanded, child 1 of group 0 is flat position 2.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // getChildAt indexes only the visible rows, hence the first visible position is
        // subtracted.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, child);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent; it is null when the tap only raised a toast.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the view that EmptyViewLayout shows in place of the list. */
    private String shownText() {
        // Two parents up from the list is the frame that holds the list's wrapper and its
        // replacement views. The first shown ViewGroup child found there supplies its first
        // TextView's text.
        ViewGroup frame = (ViewGroup) list.getParent().getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).isShown() && frame.getChildAt(i) instanceof ViewGroup) {
                return ((TextView) ((ViewGroup) frame.getChildAt(i)).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // One gesture at x 100: down at y 10, moves to 60 and 400, and lifts at 400, a downward
        // pull of 390 pixels. All events carry the same time t.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] move : moves) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
    }

    @Test
    public void theYearsCoursesAreGroupedByTypeCachedRefreshedByPullAndATapPlaysOne() {
        // Three selected courses, of which C101 and C102 are marked listened. The rows below show
        // these states: C101 waits for its practice, C102 is finished, and C103 is yet to study.
        Store.YearState state = session("2026", new String[]{"C101", "C102", "C103"});
        listen(server(), USER, "2026", "C101", "C102");
        // Two groups: C101 and C102 share the first type, and C103 is in the second.
        start(2);

        assertEquals("专业课（2门）", ((TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.mycourse_group_name_tv)).getText().toString());
        assertEquals("会计基础与职业道德", text(0, 0, R.id.mycourse_child_name_tv));
        assertEquals("讲师：王老师", text(0, 0, R.id.mycourse_child_teacher_tv));
        assertEquals("课时：4", text(0, 0, R.id.mycourse_child_credit_tv));
        assertEquals("待随堂练习", text(0, 0, R.id.mycourse_child_state_tv));
        assertEquals("已学完", text(0, 1, R.id.mycourse_child_state_tv));
        assertEquals("政府会计制度解读", text(1, 0, R.id.mycourse_child_name_tv));
        assertEquals("待学习", text(1, 0, R.id.mycourse_child_state_tv));
        // The loaded list is written to MyCourseDB, with the image path made absolute against the
        // server base.
        Course cached = new MyCourseDB(app()).findByCourseId(USER, "2026", "C103");
        assertEquals(server().base() + "/img/C103.png", cached.getCourseImg());

        // A course selected on the server after loading appears only once the pull has reloaded
        // the list.
        state.selected.add("C105");
        pull((View) list.getParent());
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2);
        assertEquals("数字化财务转型", text(1, 1, R.id.mycourse_child_name_tv));

        // A finished course opens PlayActivity and passes the course as JSON in the course extra.
        Intent play = tap(0, 1);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        Course course = JSON.parseObject(play.getStringExtra("course"), Course.class);
        assertEquals("C102", course.getCwCode());
        assertEquals("企业所得税实务", course.getCwName());
    }

    @Test
    public void aCourseWaitingForItsPracticeOpensItOnlyWhileAttemptsAreLeftAndEachCourseHasItsOwnPractice() throws Exception {
        // Nothing chosen in session; after listen the list holds one group with C101 and C104, and
        // a tap on either opens its practice.
        Store.YearState state = session("2026", new String[]{});
        listen(server(), USER, "2026", "C101", "C104");
        start(1);
        Intent practice = tap(0, 0);
        assertEquals(ExamActivity.class.getName(), practice.getComponent().getClassName());
        // The extras carry the practice settings read from the course: paperUsed 3, courseID C101,
        // examRule C101 and examTime 10.
        assertEquals("3", practice.getStringExtra("paperUsed"));
        assertEquals("C101", practice.getStringExtra("courseID"));
        assertEquals("C101", practice.getStringExtra("examRule"));
        assertEquals("10", practice.getStringExtra("examTime"));
        // The tap also stores values in SharedPrefHelper, which these assertions pin.
        assertEquals(20000, SharedPrefHelper.getInstance().getExamTag());
        assertEquals(3, SharedPrefHelper.getInstance().getMainTypeId());

        // practice of C101 left for later, then the practice of C104 is a paper of its own
        ExamActivity exam = ExamTestSupport.open(practice).get();
        ExamTestSupport.answer(exam, ExamActivity.totallist.get(0), true);
        exam.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_nextdo).performClick();
        // The pause and resume cycle lets the screen take in the changed state before the next
        // tap, as it does again after the results are added below.
        controller.pause().resume();
        ExamTestSupport.open(tap(0, 1)).get();
        assertEquals("内部控制规范随堂练习", SharedPrefHelper.getInstance().getExaminationTitle());

        // Three stored practice results of type 3 for C101 use up its attempts, so the tap below
        // gives a toast and opens nothing.
        for (int i = 0; i < 3; i++) {
            Store.ExamResult result = new Store.ExamResult();
            result.examType = "3";
            result.courseID = "C101";
            state.exams.add(result);
        }
        controller.pause().resume();
        assertNull(tap(0, 0));
        assertEquals("您已使用完随堂练习次数，本门课程不计入学分，请重新选课学习！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheYearsFreeOrderOnlyTheCourseInStudyOrAFinishedOneOpens() {
        // With studyNextPrerequisite at 0, courses open in order: C101 is in study because its
        // video V1011 has 30 listened, so C102 after it is refused.
        Store.YearState state = session("2026", new String[]{"C101", "C102", "C103"}, "studyNextPrerequisite", "0");
        listen(server(), USER, "2026", "C103");
        state.listened.put("V1011", 30L);
        start(2);
        assertNull(tap(0, 1));
        // The toast names C101 as the course to finish first.
        assertEquals("请先学完课程：会计基础与职业道德", ShadowToast.getTextOfLatestToast());
        assertEquals("C101", JSON.parseObject(tap(0, 0).getStringExtra("course"), Course.class).getCwCode());
        // C103, already listened, still opens despite the order rule.
        assertEquals("C103", JSON.parseObject(tap(1, 0).getStringExtra("course"), Course.class).getCwCode());

        // Once C101 is listened, C102 stays blocked, now by C101's pending practice.
        listen(server(), USER, "2026", "C101");
        start(2);
        assertNull(tap(0, 1));
        assertEquals("请您先完成随堂练习再听下一门课！", ShadowToast.getTextOfLatestToast());

        // the year's own rule "1" lets any course open
        session("2026", new String[]{"C101", "C102"});
        state.listened.put("V1011", 30L);
        start(1);
        assertEquals("C102", JSON.parseObject(tap(0, 1).getStringExtra("course"), Course.class).getCwCode());
    }

    @Test
    public void offlineTheCachedListIsShownAndWithoutACacheTheErrorView() {
        session("2026", new String[]{"C103"});
        start(1);
        // network(-1) takes the device offline; this second start must fill the list from the rows
        // that the first start saved.
        network(-1);
        start(1);
        assertEquals("政府会计制度解读", text(0, 0, R.id.mycourse_child_name_tv));

        // Without those rows there is nothing to show, so the error view appears with its
        // tap-to-retry text.
        new MyCourseDB(app()).deleteAll();
        start(0);
        assertEquals("网络异常，点击重试", shownText());
    }

    @Test
    public void anUnpaidYearShowsTheEmptyViewWithoutAsking() throws Exception {
        // Although C101 is selected on the server for the unpaid 2025, the screen shows the
        // no-course hint instead of that course.
        ExamTestSupport.login(USER, "2025", false).store().state(USER, "2025").selected.add("C101");
        start(0);
        TextView hint = (TextView) activity.findViewById(R.id.hint_tv);
        assertTrue(hint.isShown());
        assertEquals("您还未选课，快去选课吧！", hint.getText().toString());
    }
}
