/*
 * Test fixture for the play screen. login destroys the screen left by the previous test and waits
 * for download threads to end. It then clears user 1002's progress on the shared stub server for
 * both years, marks one year paid, writes the session into SharedPrefHelper, empties the local
 * course, study-log and download tables and connects Wi-Fi. open builds PlayActivity and waits
 * until a courseware is playing. The last controller opened is kept in a static field so the next
 * login can tear it down before any state is reset. network drives Robolectric's
 * ConnectivityManager shadow, play and untilPlaying run the main looper, and position and find
 * read state back from views.
 */
package com.allenex.app.xiandishui.view.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.download.DownloadTaskManager;
import com.allenex.app.xiandishui.download.DownloadTaskManagerThread;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.utils.ExamDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The session of user 1002 (userCode ls1002) as the login stores it, with a year the test itself
 * marks paid, an empty local database and a fresh server state for that user.
 */
public class PlaySupport {
    public static final String USER = "1002";
    /**
     * Set by open and read by login; survives across tests because it is static.
     */
    private static ActivityController<PlayActivity> opened;

    /**
     * Lets callers skip IOException handling; a failure to start the shared server surfaces as
     * IllegalStateException.
     */
    public static StubServer server() {
        try {
            return StubServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** rules: YearInfo field, value pairs that replace the year's own rules. */
    public static void login(String year, String... rules) {
        // Only a controller of the current application whose activity is still alive is driven
        // through pause, stop and destroy; one from an earlier application is left alone.
        if (opened != null && opened.get().getApplication() == app() && !opened.get().isDestroyed()) {
            opened.pause().stop().destroy();
            // Runs the main-looper tasks posted by the teardown before the server and database are
            // reset.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a download loop of an earlier test ends within its poll interval once it sees this app
        TestSupport.idleUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(DownloadTaskManagerThread.class.getName()))));
        // Empties the download queue only once no thread has a DownloadTaskManagerThread frame on
        // its stack.
        DownloadTaskManager.getInstance().clearList();
        Store store = server().store();
        // Both years are cleared whichever year is logged into, so a test that switches year also
        // starts from empty progress.
        for (String name : new String[]{"2025", "2026"}) {
            Store.YearState state = store.state(USER, name);
            state.listened.clear();
            state.positions.clear();
            state.lastVideo.clear();
        }
        store.markPaid(USER, year);
        JSONObject info = store.year(USER, year);
        // rules are read as name, value pairs: login("2026", "popUpType", "0") puts popUpType =
        // "0" into the year JSON. An odd count throws ArrayIndexOutOfBoundsException on the last
        // name.
        for (int i = 0; i < rules.length; i += 2) {
            info.put(rules[i], rules[i + 1]);
        }
        SharedPrefHelper sp = SharedPrefHelper.getInstance();
        sp.setIsLogin(true);
        sp.setUserId(USER);
        sp.setLoginUserCode("ls1002");
        // The year JSON, with the rule values applied, is what the app reads as the current year.
        sp.setCurYear(info.toJSONString());
        sp.setIsNoWifiDownloadAndPlay(false);
        SQLiteDatabase db = ExamDBHelper.getInstance(app()).getWritableDatabase();
        // Each table is emptied on its own, so a failure on one does not stop the rest from being
        // cleared.
        for (String table : new String[]{"t_course_ware", "t_course_detail", "t_cw_study_log", "t_download"}) {
            try {
                db.execSQL("DELETE FROM " + table);
            } catch (SQLiteException e) {
                // not created yet
            }
        }
        // Every login ends on a connected Wi-Fi network; a test calls network afterwards to change
        // it.
        network(ConnectivityManager.TYPE_WIFI);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The active network: TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile get an info entry, CONNECTED only for the requested type; with -1
        // both are DISCONNECTED.
        for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        // A negative type leaves no active network; otherwise the active one is the entry just set
        // for that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : cm.getNetworkInfo(type));
    }

    /** PlayActivity with the "course" extra as My courses puts it, once its detail is shown. */
    public static ActivityController<PlayActivity> open(String cwCode, String... courseWareId) {
        // The extra is JSON holding only cwCode, e.g. {"cwCode":"C101"}; cwCode is inserted
        // unescaped, so it must not contain quotes.
        Intent intent = new Intent(app(), PlayActivity.class).putExtra("course", "{\"cwCode\":\"" + cwCode + "\"}");
        // Only the first courseWareId is used; with none the extra is left out.
        if (courseWareId.length > 0) {
            intent.putExtra("courseWareId", courseWareId[0]);
        }
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        // Recorded before the wait, so the next login tears this screen down even if the wait
        // below does not return.
        opened = controller;
        TestSupport.idleUntil(() -> controller.get().getPlayingCW() != null);
        return controller;
    }

    /** Lets the clock run; the player advances with it. */
    public static void play(long seconds) {
        // Advances the main looper's clock by the given seconds, running every task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void untilPlaying(PlayActivity activity) {
        TestSupport.idleUntil(activity::isPlaying);
    }

    static long position(PlayActivity activity) {
        // Without a playing courseware it returns 0 without looking up the VideoView.
        return activity.getPlayingCW() == null ? 0 : ((io.vov.vitamio.widget.VideoView) activity.findViewById(com.allenex.app.xiandishui.R.id.buffer)).getCurrentPosition();
    }

    /** The shown view with this text (or of this type, when text is null) under root. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, children in index order, first match wins. With non-null text the match is
        // cast to TextView, so text may only be given for a TextView type. isShown also needs
        // every ancestor visible, so nothing under a hidden group matches.
        if (type.isInstance(root) && root.isShown() && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing under root matches.
        return null;
    }
}
