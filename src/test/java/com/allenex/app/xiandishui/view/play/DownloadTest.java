/*
 * Exercises the download of videos from PlayActivity's course list for C101 in 2026. Each test
 * taps a row's download area, then waits on the state and percent that DownloadDB keeps and on the
 * files under DownloadExcutor.videoDir. hold stops a download at one segment by making the
 * server's handler for it wait on a latch. release, run after each test, opens that latch and
 * restores the handler, so no request stays blocked into later tests. The tests cover a full
 * download, pause and resume, a failing segment, loss of network, the prompt on mobile data and
 * playback of a downloaded video without network.
 */
package com.allenex.app.xiandishui.view.play;

import static com.allenex.app.xiandishui.view.play.PlaySupport.USER;
import static com.allenex.app.xiandishui.view.play.PlaySupport.app;
import static com.allenex.app.xiandishui.view.play.PlaySupport.login;
import static com.allenex.app.xiandishui.view.play.PlaySupport.network;
import static com.allenex.app.xiandishui.view.play.PlaySupport.open;
import static com.allenex.app.xiandishui.view.play.PlaySupport.server;
import static com.allenex.app.xiandishui.view.play.PlaySupport.untilPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.download.DownloadExcutor;
import com.allenex.app.xiandishui.download.DownloadTaskManagerThread;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.event.DownloadEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Filled by onEvent, possibly on the download thread; CopyOnWriteArrayList lets the test
     * thread read it meanwhile.
     */
    private final List<DownloadEvent> events = new CopyOnWriteArrayList<DownloadEvent>();
    /**
     * Opened once, by a test or by release, to let any held request go on.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * The path that hold rerouted and its former handler, both restored by release.
     */
    private String held;
    private StubServer.Api heldApi;

    /**
     * EventBus finds this method by its name onEvent once the test registers the instance.
     */
    public void onEvent(DownloadEvent event) {
        events.add(event);
    }

    @After
    public void release() {
        // The gate opens before the route is restored, so a request still parked in hold's handler
        // is freed rather than left blocked.
        gate.countDown();
        if (held != null) {
            server().route(held, heldApi);
        }
    }

    private static DownloadDB db() {
        return new DownloadDB(app());
    }

    private static int state(String video) {
        return db().getState(USER, "C101", "2026", video);
    }

    private static File dir(String video) {
        // Segments and the local playlist live in the video subfolder of the folder that videoDir
        // builds from user, course, video and year.
        return new File(DownloadExcutor.videoDir(app(), USER, "C101", video, "2026"), "video");
    }

    /** The segment's answer waits until the gate opens. */
    private void hold(String path) throws Exception {
        held = path;
        heldApi = server().api(path);
        // The replacement blocks the request thread on gate and then answers as the saved handler
        // would; other paths keep their own handlers.
        server().route(path, request -> {
            gate.await();
            return heldApi.handle(request);
        });
    }

    /** Taps the download area of the course list's row. */
    private static void tapDownload(PlayActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.courselist_fragment_lv);
        // A new row view from the adapter; clicking its download area starts, pauses or resumes
        // the download.
        list.getAdapter().getView(row, null, list).findViewById(R.id.play_courselist_download).performClick();
    }

    private static String rowState(PlayActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.courselist_fragment_lv);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.play_courselist_item_downloadStatus_tv)).getText().toString();
    }

    @Test
    public void aVideoOfTheListIsDownloadedIntoTheDownloadFolder() throws Exception {
        login("2026");
        // Registered only around this download, so events counts just its own events.
        EventBus.getDefault().register(this);
        PlayActivity activity = open("C101").get();
        assertEquals("未下载", rowState(activity, 0));
        tapDownload(activity, 0);
        // State 4 is the one that the row shows as downloaded.
        TestSupport.idleUntil(() -> state("V1011") == 4);
        EventBus.getDefault().unregister(this);

        assertEquals(100, db().getPercent(USER, "C101", "2026", "V1011"));
        assertEquals("已下载", rowState(activity, 0));
        // A single DownloadEvent came for the whole download.
        assertEquals(1, events.size());
        String playlist = new String(Files.readAllBytes(new File(dir("V1011"), "vedio.m3u8").toPath()), "UTF-8");
        // The local playlist ends with 29.ts followed by the end tag.
        assertTrue(playlist.endsWith("29.ts\n#EXT-X-ENDLIST\n"));
        // The last segment is 8 transport stream packets of 188 bytes each.
        assertEquals(188 * 8, new File(dir("V1011"), "29.ts").length());
        // with its queue empty the download loop waits between polls
        TestSupport.idleUntil(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState() == Thread.State.TIMED_WAITING
                && Arrays.stream(e.getValue()).anyMatch(frame -> frame.getClassName().equals(DownloadTaskManagerThread.class.getName()))));
    }

    @Test
    public void aPausedDownloadKeepsItsSegmentsAndResumesFromThem() throws Exception {
        login("2026");
        // Segment 5 of V1012 is held, so the download stalls after segments 0 to 4.
        hold("/video/V1012/5.ts");
        PlayActivity activity = open("C101").get();
        tapDownload(activity, 1);
        // 20 agrees with 5 done segments of the 24 that V1012 ends with: 500 / 24 rounded down is
        // 20.
        TestSupport.idleUntil(() -> db().getPercent(USER, "C101", "2026", "V1012") == 20);
        assertEquals("下载中", rowState(activity, 1));
        // The second tap pauses; opening the gate then lets the held request return, and the wait
        // checks that its partial 5.part is gone.
        tapDownload(activity, 1);
        gate.countDown();
        TestSupport.idleUntil(() -> !new File(dir("V1012"), "5.part").exists());
        // State 2 is the one that the row shows as paused.
        assertEquals(2, state("V1012"));
        assertEquals("暂停中", rowState(activity, 1));
        // The interrupted segment 5 is not kept as a finished file.
        assertFalse(new File(dir("V1012"), "5.ts").exists());

        // Resetting 0.ts's time lets the check below prove that resuming reuses finished segments
        // rather than fetching them again.
        new File(dir("V1012"), "0.ts").setLastModified(0);
        tapDownload(activity, 1);
        TestSupport.idleUntil(() -> state("V1012") == 4);
        assertEquals(0, new File(dir("V1012"), "0.ts").lastModified());
        // All 24 segments exist once the resumed download ends.
        assertEquals(24, dir("V1012").list((d, name) -> name.endsWith(".ts")).length);
    }

    @Test
    public void aMissingSegmentIsAnErrorAndANetworkLossPausesAllButFinishedOnes() throws Exception {
        login("2026");
        StubServer.Api segment = server().api("/video/V1011/3.ts");
        // Routing segment 3 to null makes its request fail; the finally restores the route so
        // later downloads work.
        server().route("/video/V1011/3.ts", null);
        PlayActivity activity = open("C101").get();
        try {
            tapDownload(activity, 0);
            // State 3 is the one that the row shows as failed.
            TestSupport.idleUntil(() -> state("V1011") == 3);
        } finally {
            server().route("/video/V1011/3.ts", segment);
        }
        assertEquals("下载失败", rowState(activity, 0));

        // Segment 5 held again, so V1012 stays in state 1 until the gate opens.
        hold("/video/V1012/5.ts");
        tapDownload(activity, 1);
        TestSupport.idleUntil(() -> state("V1012") == 1);
        tapDownload(activity, 0);
        // Tapping the failed V1011 row sets it to state 5.
        assertEquals(5, state("V1011"));
        // Offline and with the gate open, V1011 ends paused (2), while V1012, whose held request
        // now completes, ends finished (4).
        network(-1);
        gate.countDown();
        TestSupport.idleUntil(() -> state("V1011") == 2);
        assertEquals(4, state("V1012"));
    }

    @Test
    public void aNetworkChangeToMobileDataAsksBeforeGoingOnAndWifiGoesOn() {
        login("2026");
        PlayActivity activity = open("C101").get();
        untilPlaying(activity);
        // Stores a waiting entry for the playing lesson and sets the stored state to 2, the paused
        // one, so an unfinished download exists when the network changes.
        db().saveWaiting(USER, activity.arrayListCourseVedio.get(0));
        db().updateState(2);

        network(ConnectivityManager.TYPE_MOBILE);
        // After switching to mobile data, the connectivity broadcast makes the screen ask before
        // going on.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前连接的3G/4G，有未完成的下载和播放，确定继续吗？", shadowOf(dialog).getMessage().toString());
        // The negative button stops playback and leaves the download paused.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> !activity.isPlaying());
        assertEquals(2, state("V1011"));

        network(ConnectivityManager.TYPE_WIFI);
        // A WiFi broadcast resumes the paused download to the end without asking.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> state("V1011") == 4);

        // a WiFi-only tablet, which has no mobile network info, loses its WiFi
        network(ConnectivityManager.TYPE_MOBILE);
        // A null NetworkInfo for mobile is set before the broadcast; after the main looper is
        // drained, the finished download's state is unchanged.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, state("V1011"));
    }

    @Test
    public void aDownloadedVideoPlaysFromTheLocalServerAlsoWithoutNetwork() throws Exception {
        login("2026");
        PlayActivity activity = open("C101").get();
        tapDownload(activity, 0);
        TestSupport.idleUntil(() -> state("V1011") == 4);
        StubServer.Api stream = server().api("/video/V1011/index.m3u8");
        // Removing the server's playlist route means playback of V1011 can only come from the
        // downloaded files; the finally restores it.
        server().route("/video/V1011/index.m3u8", null);
        try {
            activity = open("C101").get();
            untilPlaying(activity);

            // Offline, the screen still plays V1011 and lists both lessons.
            network(-1);
            activity = open("C101").get();
            PlaySupport.play(1);
            untilPlaying(activity);
            assertEquals("V1011", activity.getPlayingCW().getVideoID());
            assertEquals(2, ((ListView) activity.findViewById(R.id.courselist_fragment_lv)).getAdapter().getCount());
        } finally {
            server().route("/video/V1011/index.m3u8", stream);
        }
    }
}
