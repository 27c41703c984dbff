/*
 * Exercises the offline-course list and its per-course video screen under Robolectric. Downloads
 * are made either through the player's own download buttons against the stub server, or written
 * straight into DownloadDB along with a file on disk. The tests cover progress text, multi-select
 * deletion, cover images on recycled rows, event-bus unregistration on close, the unpaid view,
 * swipe deletion of one video and offline playback. text builds rows through the adapter, so it
 * works for rows off screen. tapRow clicks a laid-out child.
 */
package com.allenex.app.xiandishui.view.localcourse;

import static com.allenex.app.xiandishui.view.mycourse.MyCourseActivityTest.session;
import static com.allenex.app.xiandishui.view.play.PlaySupport.USER;
import static com.allenex.app.xiandishui.view.play.PlaySupport.app;
import static com.allenex.app.xiandishui.view.play.PlaySupport.network;
import static com.allenex.app.xiandishui.view.play.PlaySupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.download.DownloadExcutor;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.view.exams.ExamTestSupport;
import com.allenex.app.xiandishui.view.mycourse.MyCourseActivity;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.mycourse.db.MyCourseDB;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.play.PlaySupport;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshListView;
import com.allenex.app.xiandishui.widget.swipe.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocalCourseActivityTest {
    /**
     * Set by start; list is the inner ListView of the pull-to-refresh wrapper.
     */
    private LocalCourseActivity activity;
    private ListView list;

    /**
     * A new DownloadDB on the application context each call, so reads see whatever the screens
     * wrote.
     */
    private static DownloadDB db() {
        return new DownloadDB(app());
    }

    /**
     * Folder of one video's download for USER in 2026, the path the deletion checks look at on
     * disk.
     */
    private static File dir(String cwCode, String video) {
        return DownloadExcutor.videoDir(app(), USER, cwCode, video, "2026");
    }

    /** Downloads a video of the course list of the player, as its download area does. */
    private static void download(PlayActivity player, int row, String cwCode, String video) {
        ListView videos = (ListView) player.findViewById(R.id.courselist_fragment_lv);
        videos.getAdapter().getView(row, null, videos).findViewById(R.id.play_courselist_download).performClick();
        // The wait ends when the row reaches state 4, the state downloaded() writes for a finished
        // row.
        TestSupport.idleUntil(() -> db().getState(USER, cwCode, "2026", video) == 4);
    }

    private void start() {
        activity = Robolectric.buildActivity(LocalCourseActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.local_course_list)).getRefreshableView();
    }

    private static String text(ListView list, int row, int id) {
        // Passing no recycled view builds a fresh row from current adapter data, even for a row
        // not on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work posted by the dialog's button finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapRow(int row) {
        // Needs the row laid out, unlike text.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void theCoursesWithDownloadsShowTheirProgressAndFollowDownloadEvents() {
        session("2026", new String[]{"C101"});
        // My courses caches the course, so the player opened with a bare course extra still stores its name
        Robolectric.buildActivity(MyCourseActivity.class).setup();
        // The player is opened only after My courses has stored the user's courses for the year.
        TestSupport.idleUntil(() -> new MyCourseDB(app()).findByUserIdAndYear(USER, "2026") != null);
        PlayActivity player = open("C101").get();
        download(player, 0, "C101", "V1011");
        start();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("会计基础与职业道德", text(list, 0, R.id.course_name_tv));
        assertEquals("共2节", text(list, 0, R.id.total_course_tv));
        assertEquals("已缓存1节", text(list, 0, R.id.course_state_tv));
        download(player, 1, "C101", "V1012");
        TestSupport.idleUntil(() -> "缓存完成".equals(text(list, 0, R.id.course_state_tv)));
    }

    /** A finished download row of a course with two videos, with its file. */
    private static void downloaded(String cwCode, String video) throws Exception {
        CourseWare cw = new CourseWare();
        cw.setCourseId(cwCode);
        cw.setYears("2026");
        cw.setVideoID(video);
        cw.setCourseCount(2);
        // cwName equal to the code makes the list show the code as the course name, which the
        // deletion test checks for C102.
        cw.setCourseBean("{\"cwCode\":\"" + cwCode + "\",\"cwName\":\"" + cwCode + "\"}");
        db().saveWaiting(USER, cw);
        // Saved as waiting, then moved to state 4.
        db().updateState(USER, cwCode, "2026", video, 4);
        // One empty segment file under video/ makes the folder exist, so its removal can be
        // checked on disk.
        assertTrue(new File(dir(cwCode, video), "video").mkdirs());
        assertTrue(new File(dir(cwCode, video), "video/0.ts").createNewFile());
    }

    @Test
    public void checkedCoursesAreDeletedWithTheirFilesAndRowsAndTheLastLeavesTheEmptyView() throws Exception {
        session("2026", new String[]{});
        downloaded("C101", "V1011");
        downloaded("C101", "V1012");
        downloaded("C102", "V1021");
        start();
        click(R.id.localcourse_lixian_tv);
        tapRow(0);
        assertEquals("删除(1)", ((TextView) activity.findViewById(R.id.localcourse_delete_tv)).getText().toString());
        click(R.id.localcourse_cancel_tv);
        assertEquals("删除(2)", ((TextView) activity.findViewById(R.id.localcourse_delete_tv)).getText().toString());
        click(R.id.localcourse_cancel_tv);
        tapRow(0);
        click(R.id.localcourse_delete_tv);
        confirm();

        // Both C101 folders are gone and its row state is 0, while C102's folder stays and C102 is
        // the only row left.
        assertFalse(dir("C101", "V1011").exists());
        assertFalse(dir("C101", "V1012").exists());
        assertEquals(0, db().getState(USER, "C101", "2026", "V1012"));
        assertTrue(dir("C102", "V1021").exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("C102", text(list, 0, R.id.course_name_tv));

        // Select-all on the last course and delete: no course remains in the database and the list
        // is hidden.
        click(R.id.localcourse_lixian_tv);
        click(R.id.localcourse_cancel_tv);
        click(R.id.localcourse_delete_tv);
        confirm();
        assertEquals(0, db().findCourses(USER, "2026").size());
        assertFalse(list.isShown());
    }

    @Test
    public void aRowReboundToAnotherCourseShowsOnlyThatCoursesCover() throws Exception {
        session("2026", new String[]{});
        downloaded("C101", "V1011");
        downloaded("C102", "V1021");
        start();
        // nanoTime makes both URIs new, so no earlier test left them in ImageLoader's caches.
        String slow = "/img/slow" + System.nanoTime() + ".png", fast = "/img/fast" + System.nanoTime() + ".png";
        CountDownLatch gate = new CountDownLatch(1);
        // Both routes answer with C101's image handler; the slow one first waits for the gate.
        StubServer.Api image = PlaySupport.server().api("/img/C101.png");
        PlaySupport.server().route(slow, request -> {
            gate.await();
            return image.handle(request);
        });
        PlaySupport.server().route(fast, image);
        ((Course) list.getAdapter().getItem(0)).setCourseImg(PlaySupport.server().base() + slow);
        ((Course) list.getAdapter().getItem(1)).setCourseImg(PlaySupport.server().base() + fast);

        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        ImageView cover = (ImageView) row.findViewById(R.id.picture_iv);
        // Waits until the cover shows something other than the load-failed drawable, and keeps
        // that drawable as the row's own.
        TestSupport.idleUntil(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.ic_picture_loadfailed);
        Drawable own = cover.getDrawable();
        gate.countDown();
        // Releases the slow request and waits until its bitmap is in the memory cache. The sleep
        // and idle then give any late display post time to run before the compare.
        TestSupport.idleUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(PlaySupport.server().base() + slow,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
        SystemClock.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(own, cover.getDrawable());
    }

    @Test
    public void closedLocalAndOfflineScreensTakeNoMoreDownloadEvents() {
        session("2026", new String[]{});
        ActivityController<LocalCourseActivity> local = Robolectric.buildActivity(LocalCourseActivity.class).setup();
        ActivityController<OffLineCourseActivity> offline = Robolectric.buildActivity(OffLineCourseActivity.class,
                new Intent(app(), OffLineCourseActivity.class).putExtra("courseId", "C101")).setup();
        local.pause().stop().destroy();
        offline.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(local.get()));
        assertFalse(EventBus.getDefault().isRegistered(offline.get()));
    }

    @Test
    public void anUnpaidYearShowsItsOwnView() throws Exception {
        ExamTestSupport.login(USER, "2025", false);
        start();
        assertFalse(list.isShown());
        // The third child of content_ll's parent is the unpaid view, shown with its own text while
        // the list is hidden.
        View unpaid = ((ViewGroup) activity.findViewById(R.id.content_ll).getParent()).getChildAt(2);
        assertTrue(unpaid.isShown());
        assertEquals("当前年度尚未缴费，没有离线课程", ((TextView) ((ViewGroup) unpaid).getChildAt(0)).getText().toString());
    }

    private static void swipe(View view, float y) {
        // Sends down, two moves and up along a leftward drag from x 300 to 100 at height y, all
        // with the same timestamp.
        long t = SystemClock.uptimeMillis();
        float[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 270}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (float[] move : moves) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) move[0], move[1], y, 0));
        }
    }

    @Test
    public void theVideosOfALocalCourseAreDeletedBySwipeAndPlayFromTheLocalServerOffline() throws Exception {
        session("2026", new String[]{"C101", "C102"});
        PlayActivity player = open("C101").get();
        download(player, 0, "C101", "V1011");
        download(player, 1, "C101", "V1012");
        open("C102");
        start();
        tapRow(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        OffLineCourseActivity offline = Robolectric.buildActivity(OffLineCourseActivity.class, intent).setup().get();
        SwipeMenuListView videos = (SwipeMenuListView) offline.findViewById(R.id.offline_list);
        assertEquals(2, videos.getAdapter().getCount());
        assertEquals("已下载", text(videos, 1, R.id.offline_item_state_tv));

        View row = videos.getChildAt(1);
        swipe(videos, row.getTop() + row.getHeight() / 2f);
        // The swiped row's second child holds the menu, whose first child is the delete button;
        // getGlobalVisibleRect checks that the swipe actually brought it into view.
        TextView delete = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        assertTrue(delete.getGlobalVisibleRect(new android.graphics.Rect()));
        delete.performClick();
        assertEquals(1, videos.getAdapter().getCount());
        assertEquals(0, db().getState(USER, "C101", "2026", "V1012"));
        assertFalse(dir("C101", "V1012").exists());

        network(-1);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent play = shadowOf(offline).getNextStartedActivity();
        assertEquals("V1011", play.getStringExtra("courseWareId"));
        PlayActivity local = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        PlaySupport.play(1);
        PlaySupport.untilPlaying(local);
        assertEquals("V1011", local.getPlayingCW().getVideoID());
        // VideoView keeps its source in a private uri field, read by reflection so the playback
        // URL can be checked.
        Field uri = io.vov.vitamio.widget.VideoView.class.getDeclaredField("uri");
        uri.setAccessible(true);
        assertTrue(uri.get(local.findViewById(R.id.buffer)).toString().startsWith("http://localhost:12335/"));
    }
}
