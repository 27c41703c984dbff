/*
 * Tests the home screen against the shared stub server. The areas covered are the credit overview
 * and its offline cache, unit labels by credit type, the unpaid view, pull-to-refresh, year
 * switching, the continue button, the drawer and logout, study-log sync at start and the offer to
 * resume an unfinished download. session runs before each test: it resets both years of user 1001
 * in the server store, clears local data, logs in through SharedPrefHelper and wraps the home page
 * route to record each request's userID. restore puts the route back. Tests change YearState
 * directly, so the next home page request sees the change.
 */
package com.allenex.app.xiandishui.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.activity.MyExamActivity;
import com.allenex.app.xiandishui.view.localcourse.LocalCourseActivity;
import com.allenex.app.xiandishui.view.main.db.CourseCenterDB;
import com.allenex.app.xiandishui.view.mycourse.MyCourseActivity;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.play.PlaySupport;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.view.play.bean.CwStudyLog;
import com.allenex.app.xiandishui.view.play.db.CwStudyLogDB;
import com.allenex.app.xiandishui.view.seleccourse.SelectCourseActivity;
import com.allenex.app.xiandishui.view.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    /**
     * The 2026 state: session marks it paid, study() fills it, restore unmarks it.
     */
    private Store.YearState year;
    /** userID of each home page request. */
    private final List<String> homeRequests = new ArrayList<String>();
    /**
     * The unwrapped home page handler; the recording wrapper delegates to it and restore puts it
     * back.
     */
    private StubServer.Api homePage;

    @Before
    public void session() throws Exception {
        server = StubServer.shared();
        // Both years are emptied and unpaid so nothing carries over between tests on the shared
        // server; afterwards only 2026 is paid.
        for (String name : new String[]{"2025", "2026"}) {
            Store.YearState state = server.store().state("1001", name);
            state.paid = false;
            state.selected.clear();
            state.listened.clear();
            state.exams.clear();
            state.lastCourse = null;
        }
        year = server.store().state("1001", "2026");
        year.paid = true;
        homePage = server.api("/home/homePage");
        server.route("/home/homePage", request -> {
            homeRequests.add(request.param("userID"));
            return homePage.handle(request);
        });
        // Clears CourseCenterDB and zeroes watched time on this user's stored study logs, so
        // earlier tests leave no cached data or watched time behind.
        new CourseCenterDB(RuntimeEnvironment.getApplication()).deleteAll();
        CwStudyLogDB logs = new CwStudyLogDB(RuntimeEnvironment.getApplication());
        for (CwStudyLog log : logs.queryByUserId("zs1001")) {
            log.setWatchedAt(0);
            logs.update(log);
        }
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        prefs.setIsLogin(true);
        prefs.setUserId("1001");
        prefs.setLoginUsername("zs1001");
        prefs.setLoginUserCode("zs1001");
        prefs.setPartnerName("示例会计学院");
        prefs.setYearList(server.store().years("1001").toJSONString());
        prefs.setCurYear(server.store().year("1001", "2026").toJSONString());
        // Wi-Fi on, so open() loads from the server unless a test switches the network off.
        PlaySupport.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void restore() {
        // The shared server outlives this class, so the wrapper route and the paid 2026 year are
        // undone here.
        server.route("/home/homePage", homePage);
        year.paid = false;
    }

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading counts as done once the need-test text is filled or the pull view is no longer
        // visible, as happens for an unpaid year.
        TestSupport.idleUntil(() -> text(main, R.id.main_need_test_tv).length() > 0
                || main.findViewById(R.id.main_prsv).getVisibility() != View.VISIBLE);
        TestSupport.settle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** C101 (4) and C102 (3) chosen, C102 listened through, C102 played last. */
    private void study() {
        year.selected.add("C101");
        year.selected.add("C102");
        year.listened.put("V1021", 270L);
        year.lastCourse = "C102";
    }

    @Test
    public void overviewIsComputedByTheServerAndCachedForOffline() {
        study();
        MainActivity main = open();
        assertEquals("9", text(main, R.id.score_request_tv));
        assertEquals("学分要求", text(main, R.id.score_request_title_tv));
        assertEquals("7", text(main, R.id.score_checked_tv));
        assertEquals("3", text(main, R.id.main_my_score_tv));
        assertEquals("4.0", text(main, R.id.main_all_score_tv));
        assertEquals("需要考试", text(main, R.id.main_need_test_tv));
        assertEquals("企业所得税实务", text(main, R.id.main_last_learned_tv));
        assertEquals("示例会计学院", text(main, R.id.slid_partner_name));
        assertEquals("2026年度", text(main, R.id.top_title_year));

        year.selected.clear();
        PlaySupport.network(-1);
        MainActivity offline = open();
        assertEquals("7", text(offline, R.id.score_checked_tv));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.main_prsv).getVisibility());
        assertEquals(offline.getString(R.string.main_net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitLabelsFollowTheCreditType() {
        // Credit type 3 on partner P001 switches the labels to the hours wording; finally puts
        // type 1 back, since the store is shared.
        server.store().partner("P001").put("creditType", "3");
        try {
            MainActivity main = open();
            assertEquals("课时要求", text(main, R.id.score_request_title_tv));
            assertEquals("已选课时", text(main, R.id.score_checked_title_tv));
            assertEquals("课时", text(main, R.id.main_my_score_company_tv));
            assertEquals("0.0", text(main, R.id.main_all_score_tv));
        } finally {
            server.store().partner("P001").put("creditType", "1");
        }
    }

    @Test
    public void unpaidYearShowsTheEmptyView() {
        year.paid = false;
        MainActivity main = open();
        TestSupport.idleUntil(() -> main.findViewById(R.id.main_prsv).getVisibility() == View.GONE);
        View parent = (View) main.findViewById(R.id.main_prsv).getParent();
        // Index 1 of the pull view's parent is the empty view, shown once the pull view is gone.
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) parent).getChildAt(1).getVisibility());
    }

    @Test
    public void pullToRefreshReloads() {
        MainActivity main = open();
        TestSupport.idleUntil(() -> "0".equals(text(main, R.id.score_checked_tv)));
        study();
        View pull = main.findViewById(R.id.main_prsv);
        long t = SystemClock.uptimeMillis();
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], 100, step[1], 0));
        }
        TestSupport.idleUntil(() -> "7".equals(text(main, R.id.score_checked_tv)));
    }

    @Test
    public void yearPickedInTheTitleBarReloadsTheHomePage() {
        server.store().state("1001", "2025").paid = true;
        MainActivity main = open();
        main.findViewById(R.id.top_title_year).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView years = (ListView) popup.getContentView();
        years.performItemClick(null, 1, 1);
        TestSupport.idleUntil(() -> "6".equals(text(main, R.id.score_request_tv)));
        assertEquals("2025年", text(main, R.id.top_title_year));
        assertEquals("2025", JSON.parseObject(SharedPrefHelper.getInstance().getCurYear()).getString("yearName"));
        server.store().state("1001", "2025").paid = false;
    }

    @Test
    public void continueOpensTheLastCourseOrMyCourses() throws Exception {
        CountDownLatch reply = new CountDownLatch(1);
        server.route("/home/homePage", request -> {
            reply.await();
            return homePage.handle(request);
        });
        MainActivity loading = Robolectric.buildActivity(MainActivity.class).setup().get();
        loading.findViewById(R.id.main_continue_ll).performClick();
        assertEquals(MyCourseActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        reply.countDown();

        MainActivity main = open();
        main.findViewById(R.id.main_continue_ll).performClick();
        assertEquals(MyCourseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        study();
        MainActivity again = open();
        TestSupport.idleUntil(() -> "企业所得税实务".equals(text(again, R.id.main_last_learned_tv)));
        again.findViewById(R.id.main_continue_ll).performClick();
        Intent play = shadowOf(again).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("C102", JSON.parseObject(play.getStringExtra("course"), Course.class).getCwCode());
    }

    @Test
    public void drawerOpensEachScreenAndLogsOut() {
        MainActivity main = open();
        int[] entries = {R.id.my_class_layout, R.id.my_selectcourse_layout, R.id.offline_class_layout,
                R.id.exam_layout, R.id.setting_layout};
        Class<?>[] screens = {MyCourseActivity.class, SelectCourseActivity.class, LocalCourseActivity.class,
                MyExamActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.exit_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        TestSupport.idleUntil(() -> "未登录".equals(text(main, R.id.username)));
        assertEquals(View.GONE, main.findViewById(R.id.exit_layout).getVisibility());
        assertEquals("", homeRequests.get(homeRequests.size() - 1));
    }

    @Test
    public void studyLogIsSyncedAtStartAndAFailedSyncLeavesTheHomePage() {
        CwStudyLogDB logs = new CwStudyLogDB(RuntimeEnvironment.getApplication());
        CwStudyLog log = new CwStudyLog();
        log.setUserId("zs1001");
        log.setCwid("V1011");
        log.setCurriculumId("C101");
        log.setmYear("2026");
        log.setWatchedAt(60000);
        log.setEndTime(60000);
        log.setCreatedTime("2026-12-01 10:00:00");
        log.setLastUpdateTime("2026-12-01 10:01:00");
        logs.insert(log);
        // A JSON round trip copies the log, so the second row differs only in course and video.
        CwStudyLog unknown = JSON.parseObject(JSON.toJSONString(log), CwStudyLog.class);
        unknown.setCurriculumId("C999");
        unknown.setCwid("V9999");
        logs.insert(unknown);

        open();
        TestSupport.idleUntil(() -> logs.queryByUserId("zs1001").size() == 1);
        assertEquals(Long.valueOf(60), year.listened.get("V1011"));
        assertEquals("V9999", logs.queryByUserId("zs1001").get(0).getCwid());

        logs.insert(log);
        StubServer.Api sync = server.api("/study/studyLogSync");
        server.route("/study/studyLogSync", request -> {
            homeRequests.add("sync");
            return StubServer.Reply.notFound();
        });
        try {
            ShadowToast.reset();
            MainActivity main = open();
            TestSupport.idleUntil(() -> homeRequests.contains("sync"));
            for (int i = 0; i < 20; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                SystemClock.sleep(10);
            }
            assertEquals(View.VISIBLE, main.findViewById(R.id.main_prsv).getVisibility());
            assertEquals(null, ShadowToast.getTextOfLatestToast());
        } finally {
            server.route("/study/studyLogSync", sync);
        }
    }

    @Test
    public void unfinishedDownloadIsOfferedAgainAtStart() {
        DownloadDB downloads = new DownloadDB(RuntimeEnvironment.getApplication());
        CourseWare video = new CourseWare();
        video.setCourseId("C101");
        video.setYears("2026");
        video.setVideoID("V1011");
        downloads.saveWaiting("1001", video);

        MainActivity main = open();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("有未完成的下载"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, downloads.getState("1001", "C101", "2026", "V1011"));
        downloads.deleteCourseWare("1001", video);
        main.finish();
    }
}
