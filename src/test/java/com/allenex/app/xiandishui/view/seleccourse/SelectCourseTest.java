/*
 * Robolectric tests of the course-selection screen for user 1001 against the shared stub server.
 * They cover ticking courses with the running hours total, switching year, submitting through
 * SelectCoursePost, deleting chosen courses and recovering from a failed list request. Before each
 * test both years are cleared, marked paid and stored in prefs, and the activity's static
 * selection is cleared; after each the controller is destroyed and the years unmarked. Requests
 * run on BaseConfigure.LIMITED_TASK_EXECUTOR, so awaitReplies counts that pool's completed tasks
 * against the baseline answered, then idles the main looper to handle the replies. row expands
 * every group and finds a child by its course-name text.
 */
package com.allenex.app.xiandishui.view.seleccourse;

import static com.allenex.app.xiandishui.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allenex.app.core.util.BaseConfigure;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.event.AddSelectCourseEvent;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.mycourse.bean.MyAllCourse;
import com.allenex.app.xiandishui.view.mycourse.db.MyCourseDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.SelectApi;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SelectCourseTest {
    private Store store;
    private ActivityController<SelectCourseActivity> controller;
    private SelectCourseActivity activity;
    /**
     * Cast so getActiveCount and getCompletedTaskCount can be read.
     */
    private static final ThreadPoolExecutor POOL = (ThreadPoolExecutor) BaseConfigure.LIMITED_TASK_EXECUTOR;
    /**
     * Completed tasks already accounted for. awaitReplies moves it forward by exactly the count
     * waited on, so every request a step starts must be awaited, or later waits return early.
     */
    private long answered;
    private static final String[] YEARS = {"2026", "2025"};

    @Before
    public void logIn() throws Exception {
        store = StubServer.shared().store();
        for (String year : YEARS) {
            store.state("1001", year).selected.clear();
            store.state("1001", year).listened.clear();
            store.markPaid("1001", year);
        }
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        prefs.setUserId("1001");
        prefs.setYearList(store.years("1001").toJSONString());
        prefs.setCurYear(store.year("1001", "2026").toJSONString());
        // The selection lives in static state on SelectCourseActivity, so it is cleared here
        // rather than with the activity.
        SelectCourseActivity.clearSelectCourseList();
        // Waits for the pool to go quiet before taking the baseline, so tasks left by the previous
        // test are not counted as this test's replies.
        idleUntil(() -> POOL.getActiveCount() == 0);
        answered = POOL.getCompletedTaskCount();
    }

    @After
    public void close() {
        // null when a test has already destroyed the screen itself.
        if (controller != null) {
            controller.destroy();
        }
        for (String year : YEARS) {
            // Only paid is reset here; selected and listened are cleared at the next logIn.
            store.state("1001", year).paid = false;
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(SelectCourseActivity.class).setup();
        activity = controller.get();
        // Opening costs one answered request before the lists show.
        awaitReplies(1);
    }

    private View page(int index) {
        // The index is the ViewPager child index; the tests use 0 for the courses to pick and 1
        // for the courses chosen.
        return ((ViewPager) activity.findViewById(R.id.select_course_vp)).getChildAt(index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row of the course with this name in the page's list. */
    private static View row(View page, String name) {
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.select_course_exlv);
        // Every group is expanded first, then the looper idles so the list lays out the children
        // before they are searched.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only children the list has laid out are searched; a course not laid out gives null, as a
        // missing one does.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.select_course_child_coursename_tv);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private CheckBox box(String name) {
        return (CheckBox) row(page(0), name).findViewById(R.id.select_course_child_cb);
    }

    /** Waits until this many more requests of ApiClient are answered and their replies handled. */
    private void awaitReplies(int count) {
        // until is fixed from the baseline rather than the current count, so replies that finished
        // early still count toward it.
        long until = answered + count;
        idleUntil(() -> POOL.getCompletedTaskCount() >= until);
        shadowOf(Looper.getMainLooper()).idle();
        answered = until;
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseAndPick() {
        open();
        // 9.0 hours required and none picked yet.
        assertEquals("9.0课时", text(page(0), R.id.require_hours));
        assertEquals("0.0课时", text(page(0), R.id.my_hours));
        // Ticking adds this course's 4.0 hours and sets the selection flag; ticking again takes
        // both back.
        tap(box("会计基础与职业道德"));
        assertEquals("4.0课时", text(page(0), R.id.my_hours));
        assertTrue(SelectCourseActivity.isSelectCourse());
        tap(box("会计基础与职业道德"));
        assertEquals("0.0课时", text(page(0), R.id.my_hours));
        assertFalse(SelectCourseActivity.isSelectCourse());

        // The tab strip is the first child of the tab view, one child per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.select_course_viewpagertab)).getChildAt(0);
        assertEquals("我要选课", ((TextView) strip.getChildAt(0)).getText().toString());
        // Tapping the second tab moves the pager to item 1 and selects that tab, which shows the
        // empty hint since nothing was submitted.
        tap(strip.getChildAt(1));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.select_course_vp)).getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        assertEquals("您还未选课，快去选课吧！", text(page(1), R.id.hint_tv));
    }

    @Test
    public void yearSwitchAsksFirstThenReloadsTheYear() {
        open();
        // A pick made before switching makes the switch ask for confirmation first.
        tap(box("政府会计制度解读"));
        tap(activity.findViewById(R.id.top_title_year));
        // The year list comes up in a popup; row 1 is the second year.
        ListView years = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        years.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the other year's 6.0 required hours instead of counting replies.
        idleUntil(() -> text(page(0), R.id.require_hours).equals("6.0课时"));

        assertEquals("2025年", text(activity.getWindow().getDecorView(), R.id.top_title_year));
        assertEquals("2025", JSONObject.parseObject(SharedPrefHelper.getInstance().getCurYear()).getString("yearName"));
        // The switch drops the pick, and the other year's list lacks a course the first year
        // offers.
        assertFalse(SelectCourseActivity.isSelectCourse());
        assertNull(row(page(0), "内部控制规范"));
        assertTrue(row(page(0), "政府会计制度解读") != null);
    }

    @Test
    public void submitSavesThePicksAndTheChosenTabReloads() {
        open();
        // Three picks totalling 9.0 hours, equal to the requirement.
        for (String name : Arrays.asList("会计基础与职业道德", "企业所得税实务", "政府会计制度解读")) {
            tap(box(name));
        }
        tap(page(0).findViewById(R.id.select_course_goPost));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the started intent, so SelectCoursePost is built by hand from
        // it.
        SelectCoursePost post = Robolectric.buildActivity(SelectCoursePost.class, intent).setup().get();
        assertEquals("9.0课时", text(post.getWindow().getDecorView(), R.id.require_hours));
        assertEquals("9.0课时", text(post.getWindow().getDecorView(), R.id.my_hours));

        tap(post.findViewById(R.id.select_course_goPost));
        awaitReplies(3); // the save, then each tab's list
        assertTrue(post.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The store holds the picks in the order C101, C102, C103.
        assertEquals(Arrays.asList("C101", "C102", "C103"), Arrays.asList(store.state("1001", "2026").selected.toArray()));
        assertTrue(row(page(1), "政府会计制度解读") != null);
        assertEquals("9.0课时", text(page(0), R.id.my_hours));
        assertFalse(SelectCourseActivity.isSelectCourse());
    }

    @Test
    public void deleteDropsTheCourseAndTheCachedMyCourses() throws Exception {
        // Four courses already chosen, and a cached MyAllCourse row for this user and year that
        // the delete must clear.
        store.state("1001", "2026").selected.addAll(Arrays.asList("C101", "C102", "C103", "C105"));
        MyCourseDB myCourseDB = new MyCourseDB(RuntimeEnvironment.getApplication());
        MyAllCourse cached = new MyAllCourse();
        cached.setUserId("1001");
        cached.setCurrYear("2026");
        myCourseDB.insert(cached);
        open();
        assertEquals("11.0课时", text(page(1), R.id.my_hours));

        // A long press on the row's body opens the delete confirmation.
        row(page(1), "数字化财务转型").findViewById(R.id.select_course_child_view_longclickbody_ll).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitReplies(2); // the delete, then the lists
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("C101", "C102", "C103"), Arrays.asList(store.state("1001", "2026").selected.toArray()));
        assertTrue(myCourseDB.findAll().isEmpty());
        assertNull(row(page(1), "数字化财务转型"));
        // Removing the course takes the chosen total from 11.0 down to 9.0, so it counted 2.0
        // hours.
        assertEquals("9.0课时", text(page(0), R.id.my_hours));

        // The next delete is held on the server by a latch, so the screen can be destroyed before
        // its reply arrives.
        CountDownLatch gate = new CountDownLatch(1);
        StubServer.Api delete = StubServer.shared().api("/select/deleteSelectCourse");
        StubServer.shared().route("/select/deleteSelectCourse", request -> {
            gate.await();
            return delete.handle(request);
        });
        try {
            row(page(1), "政府会计制度解读").findViewById(R.id.select_course_child_view_longclickbody_ll).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            controller.pause().stop().destroy();
            // Nulled so close does not destroy the controller a second time.
            controller = null;
            // Clearing toasts makes sure the success toast checked below comes from the late
            // reply.
            ShadowToast.reset();
            gate.countDown();
            awaitReplies(1);
        } finally {
            StubServer.shared().route("/select/deleteSelectCourse", delete);
        }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The delete still reaches the store, leaving C101 and C102.
        assertEquals(Arrays.asList("C101", "C102"), Arrays.asList(store.state("1001", "2026").selected.toArray()));
    }

    @Test
    public void aRecreatedScreenFillsTheTabsItShows() {
        open();
        // The recreated activity loads its lists again, costing one more answered request.
        controller.recreate();
        activity = controller.get();
        awaitReplies(1);
        assertNotNull(row(page(0), "政府会计制度解读"));
        assertEquals("您还未选课，快去选课吧！", text(page(1), R.id.hint_tv));
    }

    @Test
    public void picksPastTheCreditLimitAreRefusedAndRebindingCountsNothing() {
        open();
        // Four picks reach 11.0 hours; the fifth course would go past the limit.
        for (String name : Arrays.asList("会计基础与职业道德", "内部控制规范", "政府会计制度解读", "数字化财务转型")) {
            tap(box(name));
        }
        assertEquals("11.0课时", text(page(0), R.id.my_hours));
        tap(box("企业所得税实务"));
        // The refusal shows an alert and leaves both the box unticked and the total unchanged.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您所选课时已超出上限，请重新选择", shadowOf(dialog).getMessage().toString());
        assertFalse(box("企业所得税实务").isChecked());
        assertEquals("11.0课时", text(page(0), R.id.my_hours));

        // the list binds a picked course into the row of an unpicked one, as when scrolling
        ExpandableListView list = (ExpandableListView) page(0).findViewById(R.id.select_course_exlv);
        View reused = row(page(0), "企业所得税实务");
        // Group 0's first child, a picked course, is bound into the refused course's row, so the
        // reused box shows ticked.
        list.getExpandableListAdapter().getChildView(0, 0, false, reused, list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) reused.findViewById(R.id.select_course_child_cb)).isChecked());
        // Rebinding raises no new alert and adds nothing: the credit total stays 11.0.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("11.0", SelectCourseActivity.getSelectCwCredit());
    }

    @Test
    public void theServerRefusesASelectionUnderTheMinimum() {
        open();
        // A single pick, under the minimum the server enforces on save.
        tap(box("政府会计制度解读"));
        tap(page(0).findViewById(R.id.select_course_goPost));
        SelectCoursePost post = Robolectric.buildActivity(SelectCoursePost.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        tap(post.findViewById(R.id.select_course_goPost));
        awaitReplies(1);
        // The refused save shows the failure toast, keeps SelectCoursePost open, stores nothing
        // and keeps the pick.
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertTrue(store.state("1001", "2026").selected.isEmpty());
        assertTrue(SelectCourseActivity.isSelectCourse());
    }

    @Test
    public void aFailedRequestShowsTheRetryHint() throws Exception {
        StubServer server = StubServer.shared();
        server.route("/select/getSelectCourseList", null); // answered 404
        try {
            open();
        } finally {
            // Registers the select routes again, so the list is served once more after the failing
            // open.
            SelectApi.register(server);
        }
        assertEquals("获取数据失败，点击重试", text(page(0), R.id.hint_tv));
        assertEquals("获取数据失败，点击重试", text(page(1), R.id.hint_tv));
        // Tapping the hint body retries, and one request refills both tabs.
        tap(page(0).findViewById(R.id.hint_click_body));
        awaitReplies(1);
        assertTrue(row(page(0), "政府会计制度解读") != null);
        assertEquals("您还未选课，快去选课吧！", text(page(1), R.id.hint_tv));

        // a submit elsewhere makes both tabs reload, the chosen tab still without a list
        EventBus.getDefault().post(new AddSelectCourseEvent());
        // The event is followed by two answered requests.
        awaitReplies(2);
        assertEquals("您还未选课，快去选课吧！", text(page(1), R.id.hint_tv));
    }
}
