/*
 * Robolectric tests of how the play screen records watched time in the local CwStudyLogDB and
 * sends it to the stub server's /study/studyLogSync. They cover logging while playing, syncing on
 * switching lesson and on leaving, effective study time, handout jumps and the grouping of
 * unsynced logs by year and course. Each test starts from PlaySupport.login and drives the clock
 * through PlaySupport.play. The sync tests wrap the server's sync route with watchSync, which
 * records each request's listenStr in sent. They trigger syncs with sync, which waits for a new
 * entry in sent and then for the reply to be handled on the main looper. The original route is
 * restored in a finally block.
 */
package com.allenex.app.xiandishui.view.play;

import static com.allenex.app.xiandishui.view.play.PlaySupport.USER;
import static com.allenex.app.xiandishui.view.play.PlaySupport.app;
import static com.allenex.app.xiandishui.view.play.PlaySupport.login;
import static com.allenex.app.xiandishui.view.play.PlaySupport.open;
import static com.allenex.app.xiandishui.view.play.PlaySupport.play;
import static com.allenex.app.xiandishui.view.play.PlaySupport.server;
import static com.allenex.app.xiandishui.view.play.PlaySupport.untilPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.app.AppContext;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.play.adapter.PlayContentFrameAdapter;
import com.allenex.app.xiandishui.view.play.bean.CwStudyLog;
import com.allenex.app.xiandishui.view.play.db.CwStudyLogDB;
import com.allenex.app.xiandishui.view.play.fragment.CourseHandOutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyLogTest {
    /**
     * listenStr of each sync request seen through watchSync, in arrival order; sync waits on its
     * size growing. Each test instance starts with an empty list.
     */
    private final List<String> sent = new ArrayList<String>();

    @Test
    public void timeWatchedIsLoggedWhilePlayingAndSyncedOnSwitchingAndLeaving() {
        login("2026");
        ActivityController<PlayActivity> controller = open("C101");
        PlayActivity activity = controller.get();
        untilPlaying(activity);
        play(35);
        CwStudyLogDB db = new CwStudyLogDB(app());
        // After 35 s of play one 30 s log step has been written, so watchedAt is 30000 within 1000
        // ms.
        assertEquals(30000, db.query("ls1002", "V1011", "2026", "C101").getWatchedAt(), 1000);

        ListView list = (ListView) activity.findViewById(R.id.courselist_fragment_lv);
        // Clicking the second course-list row switches to the next lesson, which syncs the first
        // lesson.
        list.getAdapter().getView(1, null, list).findViewById(R.id.play_courselist_item_content).performClick();
        Store.YearState state = server().store().state(USER, "2026");
        // Waits until the server holds the first lesson's time and the new lesson is playing.
        TestSupport.idleUntil(() -> state.listened.containsKey("V1011") && activity.isPlaying());
        // The server receives seconds, and all 35 played, not only the 30 already logged.
        assertEquals(35, state.listened.get("V1011").longValue());
        play(10);
        controller.pause().stop().destroy();
        // queryByUserId turning empty marks the sync as done even though the row itself stays, as
        // the last lines show.
        TestSupport.idleUntil(() -> state.listened.containsKey("V1012") && db.queryByUserId("ls1002").isEmpty());
        assertEquals(10, state.listened.get("V1012").longValue());
        assertEquals(10, state.positions.get("V1012").longValue());
        assertEquals("2", server().store().courseState(USER, "2026", "C101"));
        CwStudyLog log = db.query("ls1002", "V1011", "2026", "C101");
        // After sync the row keeps nativeWatcheAt at the 35000 ms played while watchedAt is reset
        // to 0.
        assertEquals(0, log.getWatchedAt());
        assertEquals(35000, log.getNativeWatcheAt(), 1000);
    }

    @Test
    public void aLongSittingAfterASyncIsSyncedWholeAndTheLessonStudiedOnlyAtItsEnd() {
        login("2026", "popUpType", "0");
        ActivityController<PlayActivity> controller = open("C101");
        untilPlaying(controller.get());
        play(45);
        controller.pause().stop().destroy();
        CwStudyLogDB db = new CwStudyLogDB(app());
        Store.YearState state = server().store().state(USER, "2026");
        TestSupport.idleUntil(() -> state.listened.containsKey("V1011") && db.queryByUserId("ls1002").isEmpty());
        // first is the seconds the server holds for V1011 from the first sitting of about 45 s.
        long first = state.listened.get("V1011");

        controller = open("C101");
        PlayActivity activity = controller.get();
        untilPlaying(activity);
        // Plays just long enough that the two sittings add up to 290 s; with first = 45 that is
        // 245 s more.
        play(290 - first);
        // logged every 30 s, so the time credited lags the 290 s played, and is short of 300
        assertEquals(275, Integer.parseInt(activity.getPlayingCW().getEffectiveStudyTime()), 15);
        controller.pause().stop().destroy();
        TestSupport.idleUntil(() -> db.queryByUserId("ls1002").isEmpty());
        // The server's figure for V1011 ends within 5 of the 290 s played across both sittings.
        assertEquals(290, state.listened.get("V1011"), 5);
    }

    @Test
    public void aLessonPlayedToItsEndWithPausesInOneSittingIsStudiedThrough() {
        login("2026");
        PlayActivity activity = open("C101").get();
        untilPlaying(activity);
        // 20.5 s in, the pause label and then the play label are clicked, so the sitting contains
        // a pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20500));
        View decor = activity.getWindow().getDecorView();
        PlaySupport.find(decor, TextView.class, "暂停").performClick();
        PlaySupport.find(decor, TextView.class, "播放").performClick();
        play(40);
        // The question dialog raised during the next 40 s is answered with option 0.
        Dialog question = ShadowDialog.getLatestDialog();
        ((ListView) question.findViewById(R.id.anitcheat_question_selct_opption_lv)).performItemClick(null, 0, 0);
        question.findViewById(R.id.anitcheat_bt).performClick();
        play(90);
        question = ShadowDialog.getLatestDialog();
        ListView options = (ListView) question.findViewById(R.id.anitcheat_question_selct_opption_lv);
        // The second question gets options 1 and 2 both picked before it is submitted.
        options.performItemClick(null, 1, 1);
        options.performItemClick(null, 2, 2);
        question.findViewById(R.id.anitcheat_bt).performClick();
        play(160);
        // 20.5 + 40 + 90 + 160 = 310.5 s of clock, and the effective study time stands at exactly
        // 300 once the end is played.
        assertEquals("300", activity.getPlayingCW().getEffectiveStudyTime());
        // The next-lesson label then moves playback to V1012.
        PlaySupport.find(decor, TextView.class, "下一节").performClick();
        assertEquals("V1012", activity.getPlayingCW().getVideoID());
    }

    @Test
    public void anUnsyncedLogDoesNotOpenTheHandoutJumpsOfALessonNotStudiedThrough() {
        login("2026");
        // A 20 s unsynced log for V1011 exists before the screen opens.
        log(new CwStudyLogDB(app()), "2026", "C101", "V1011", 20000);
        PlayActivity activity = open("C101").get();
        untilPlaying(activity);
        PlayContentFrameAdapter pages = (PlayContentFrameAdapter) ((ViewPager) activity.findViewById(R.id.play_viewpger)).getAdapter();
        ((CourseHandOutFragment) pages.getItem(2)).new HandOut().seekTo(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The jump does not take: the position stays within 1000 ms of 0.
        assertEquals(0, PlaySupport.position(activity), 1000);
    }

    @Test
    public void aLessonPlayedFromTheCachedCourseInAnotherYearIsLogged() {
        login("2026");
        ActivityController<PlayActivity> first = open("C101");
        untilPlaying(first.get());
        first.pause().stop().destroy();
        // Switches the current year in prefs to the other paid year without a new login.
        SharedPrefHelper.getInstance().setCurYear(server().store().year(USER, "2025").toJSONString());
        StubServer.Api detail = server().api("/course/getPlayDetail");
        // With the detail route set to null the server answers 404, so the second open must play
        // from what the first open left.
        server().route("/course/getPlayDetail", null);
        try {
            PlayActivity activity = open("C101").get();
            play(1);
            untilPlaying(activity);
            play(31);
            // The 30 s log is written under the year now current, not the one the course was first
            // opened in.
            assertEquals(30000, new CwStudyLogDB(app()).query("ls1002", "V1011", "2025", "C101").getWatchedAt(), 1000);
        } finally {
            // Put back even when an assertion fails, since the server is shared with later tests.
            server().route("/course/getPlayDetail", detail);
        }
    }

    /**
     * Inserts an unsynced row for ls1002 directly. endTime is watched + 5000, and the day digit of
     * lastUpdateTime is watched / 10000, e.g. 40000 gives 4; it stays one digit only for watched
     * under 100000.
     */
    private static void log(CwStudyLogDB db, String year, String course, String video, long watched) {
        CwStudyLog log = new CwStudyLog();
        log.setUserId("ls1002");
        log.setmYear(year);
        log.setCurriculumId(course);
        log.setCwid(video);
        log.setWatchedAt(watched);
        log.setEndTime(watched + 5000);
        log.setLastUpdateTime("2026-03-0" + (watched / 10000) + " 10:00:00");
        db.insert(log);
    }

    /** The sync address of the stub server, with the listenStr of each request kept in sent. */
    private StubServer.Api watchSync(StubServer.Api reply) throws Exception {
        // Returns the route in place before this call, so after a second call the returned route
        // is the earlier wrapper; only the first call's result is the server's own.
        StubServer.Api original = server().api("/study/studyLogSync");
        server().route("/study/studyLogSync", request -> {
            // A null reply passes the request on to that route. listenStr is recorded after the
            // answer is built, so sent grows only once the reply is ready.
            StubServer.Reply answer = (reply != null ? reply : original).handle(request);
            sent.add(request.param("listenStr"));
            return answer;
        });
        return original;
    }

    /** Asks the player to sync and handles the reply as soon as it is back. */
    private void sync() {
        int before = sent.size();
        // Message 14 on the app's play handler starts a sync.
        AppContext.getInstance().getPlayHandler().sendEmptyMessage(14);
        TestSupport.idleUntil(() -> sent.size() > before);
        // Then spins for up to 5 s of wall time until the reply is posted to the main looper, so
        // the idle below handles it rather than finding nothing queued.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unsyncedLogsGoByYearAndCourseAndAreResetAfterTheReply() throws Exception {
        login("2026");
        server().store().markPaid(USER, "2025");
        CwStudyLogDB db = new CwStudyLogDB(app());
        // Four unsynced logs across two years and three courses; course C999 is one the server
        // refuses.
        log(db, "2026", "C101", "V1011", 40000);
        log(db, "2025", "C102", "V1021", 10000);
        log(db, "2026", "C101", "V1012", 20000);
        log(db, "2026", "C999", "V9999", 30000);
        untilPlaying(open("C101").get());
        StubServer.Api original = watchSync(null);
        try {
            sync();
            JSONArray groups = JSON.parseObject(sent.get(0)).getJSONArray("listenDtos");
            // One group per year and course: V1012 joins the V1011 group, and groups keep the
            // order in which their first log was inserted.
            assertEquals("[2026C101[V1011, V1012], 2025C102[V1021], 2026C999[V9999]]", groupsOf(groups));
            // listenTime goes out in seconds: the 40000 ms logged becomes 40.
            assertEquals(40, groups.getJSONObject(0).getJSONArray("videoDtos").getJSONObject(0).getLongValue("listenTime"));
            assertEquals(40, server().store().state(USER, "2026").listened.get("V1011").longValue());
            assertEquals(10, server().store().state(USER, "2025").listened.get("V1021").longValue());
            // the refused log of the unknown course alone keeps its time, and goes again
            List<CwStudyLog> kept = db.queryByUserId("ls1002");
            assertEquals(1, kept.size());
            assertEquals(30000, kept.get(0).getWatchedAt());
            sync();
            // The second sync carries only the kept C999 log.
            assertEquals("[2026C999[V9999]]", groupsOf(JSON.parseObject(sent.get(1)).getJSONArray("listenDtos")));
            kept.get(0).setWatchedAt(0);
            db.update(kept.get(0));

            // With no watched time left in any row, the next sync still sends one entry: the
            // playing V1011 with listenTime 0.
            sync();
            JSONObject last = JSON.parseObject(sent.get(2)).getJSONArray("listenDtos").getJSONObject(0);
            assertEquals("V1011", last.getJSONArray("videoDtos").getJSONObject(0).getString("videoID"));
            assertEquals(0, last.getJSONArray("videoDtos").getJSONObject(0).getLongValue("listenTime"));

            // A fresh 20 s log then meets a reply with code 0 and an HTML page in turn, and after
            // either the row keeps its 20000 ms.
            log(db, "2026", "C101", "V1012", 20000);
            watchSync(request -> StubServer.Reply.envelope("0", "维护中", new JSONObject()));
            sync();
            assertEquals(20000, db.queryByUserId("ls1002").get(0).getWatchedAt());
            watchSync(request -> StubServer.Reply.raw("text/html; charset=UTF-8", "<html>请先登录无线网络</html>".getBytes(StandardCharsets.UTF_8)));
            sync();
            assertEquals(20000, db.queryByUserId("ls1002").get(0).getWatchedAt());
        } finally {
            server().route("/study/studyLogSync", original);
        }
        // The refused C999 time never reached the server's store.
        assertNull(server().store().state(USER, "2026").listened.get("V9999"));
    }

    /**
     * Renders each group as year + cwCode + its video IDs, e.g. 2026C101[V1011, V1012], so a whole
     * payload is compared as one string.
     */
    private static String groupsOf(JSONArray groups) {
        List<String> out = new ArrayList<String>();
        for (Object g : groups) {
            JSONObject group = (JSONObject) g;
            List<String> videos = new ArrayList<String>();
            for (Object v : group.getJSONArray("videoDtos")) {
                videos.add(((JSONObject) v).getString("videoID"));
            }
            out.add(group.getString("year") + group.getString("cwCode") + videos);
        }
        return out.toString();
    }
}
