/*
 * Drives PlayActivity with Robolectric through the helpers of PlaySupport. login sets the year and
 * optional pairs of rule name and value, and open builds the screen for a course and, optionally,
 * a lesson. play advances playback by seconds, and position reads the playback position in
 * milliseconds. The tests cover the tabs and course list and the position saved to the server and
 * resumed. They also cover the rules for dragging and for the next lesson, and the pop-ups that
 * pause playback at their times until answered. The rest covers resuming after pauses, opening
 * offline from an earlier visit, recreation and rotation, and the dialog shown when loading fails.
 */
package com.allenex.app.xiandishui.view.play;

import static com.allenex.app.xiandishui.view.play.PlaySupport.find;
import static com.allenex.app.xiandishui.view.play.PlaySupport.login;
import static com.allenex.app.xiandishui.view.play.PlaySupport.open;
import static com.allenex.app.xiandishui.view.play.PlaySupport.play;
import static com.allenex.app.xiandishui.view.play.PlaySupport.position;
import static com.allenex.app.xiandishui.view.play.PlaySupport.server;
import static com.allenex.app.xiandishui.view.play.PlaySupport.untilPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.view.play.adapter.PlayContentFrameAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void playsACourseWithItsTabsAndResumesWhereItWasLeft() throws Exception {
        login("2026");
        ActivityController<PlayActivity> controller = open("C101");
        PlayActivity activity = controller.get();
        String base = server().base();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.play_viewpger);
        PlayContentFrameAdapter pages = (PlayContentFrameAdapter) pager.getAdapter();
        // Tab 0 loads the course's info page from the server base.
        assertEquals(base + "/info/C101.html", shadowOf(find(pages.getItem(0).getView(), WebView.class, null)).getLastLoadedUrl());
        // C101 lists two lessons, V1011 and V1012.
        assertEquals(2, ((ListView) activity.findViewById(R.id.courselist_fragment_lv)).getAdapter().getCount());

        // The handout menu moves the pager to tab 2, which loads the handout of the playing lesson
        // V1011.
        activity.findViewById(R.id.play_menu_coursehandout).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(base + "/handout/V1011.html", shadowOf(find(pages.getItem(2).getView(), WebView.class, null)).getLastLoadedUrl());
        // Moving to tab 1 moves the underline and the primary colour to the course list menu.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_menu_courselist_line).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play_menu_coursehandout_line).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.color_primary),
                ((TextView) activity.findViewById(R.id.play_menu_courselist)).getCurrentTextColor());

        untilPlaying(activity);
        play(20);
        // Positions are in milliseconds; the 1000 ms tolerance absorbs playback timing.
        assertEquals(20000, position(activity), 1000);
        // Destroying the screen sends V1011's position to the server, which the wait below
        // observes.
        controller.pause().stop().destroy();
        TestSupport.idleUntil(() -> server().store().state(PlaySupport.USER, "2026").positions.containsKey("V1011"));

        // A new screen opens the last played lesson at its stored position.
        PlayActivity again = open("C101").get();
        untilPlaying(again);
        assertEquals("V1011", again.getPlayingCW().getVideoID());
        assertEquals(20000, position(again), 1000);
    }

    /** Drags the controller's seek bar to the position, as a finger lifted there would. */
    private static void drag(PlayActivity activity, int ms) {
        play(1);
        SeekBar bar = find(activity.getWindow().getDecorView(), SeekBar.class, null);
        bar.setProgress(ms);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly
        // to finish the drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Opens the course, optionally at a given lesson, and returns once it plays.
     */
    private static PlayActivity playing(String cwCode, String... courseWareId) {
        PlayActivity activity = open(cwCode, courseWareId).get();
        untilPlaying(activity);
        return activity;
    }

    @Test
    public void dragNeedsTheYearsFlagOrTheVideoStudiedThrough() {
        login("2026");
        PlayActivity activity = playing("C101");
        // Without the flag and with nothing listened, a drag to 200 s is refused and playback
        // stays near 1 s.
        drag(activity, 200000);
        assertEquals(1000, position(activity), 500);
        assertEquals("本节还未学完，不能拖动进度", ShadowToast.getTextOfLatestToast());

        login("2026");
        // With 300 listened recorded for V1011, the same drag is allowed.
        server().store().state(PlaySupport.USER, "2026").listened.put("V1011", 300L);
        activity = playing("C101");
        drag(activity, 200000);
        assertEquals(200000, position(activity), 1000);

        // timeLineDragFlag at 1 allows the drag even with nothing listened.
        login("2026", "timeLineDragFlag", "1");
        activity = playing("C101");
        drag(activity, 100000);
        assertEquals(100000, position(activity), 1000);
    }

    @Test
    public void nextLessonWaitsForThisOneWhenTheYearAsks() {
        login("2026");
        PlayActivity activity = playing("C101");
        // By default the next-lesson button refuses while this lesson is unfinished, and V1011
        // keeps playing.
        find(activity.getWindow().getDecorView(), TextView.class, "下一节").performClick();
        assertEquals("V1011", activity.getPlayingCW().getVideoID());
        assertEquals("请先学完本节，再学习下一节", ShadowToast.getTextOfLatestToast());

        // With studyNextPrerequisite at 0, the button moves to V1012 at once.
        login("2026", "studyNextPrerequisite", "0");
        activity = playing("C101");
        find(activity.getWindow().getDecorView(), TextView.class, "下一节").performClick();
        assertEquals("V1012", activity.getPlayingCW().getVideoID());
        untilPlaying(activity);
    }

    /**
     * The latest dialog, asserted to be showing.
     */
    private static Dialog question() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void knowledgePointQuestionPausesAtItsTimeAndAWrongAnswerShowsTheRightOne() {
        login("2026");
        PlayActivity activity = playing("C101");
        // No question after 59 s; two more seconds pass its time, which pauses playback and shows
        // the question.
        play(59);
        assertFalse(activity.isAntiDialogShowing());
        play(2);
        assertTrue(activity.isAntiDialogShowing());
        assertFalse(activity.isPlaying());
        Dialog dialog = question();
        ListView options = (ListView) dialog.findViewById(R.id.anitcheat_question_selct_opption_lv);
        TextView button = (TextView) dialog.findViewById(R.id.anitcheat_bt);
        // performItemClick with a null view selects option 1. That wrong choice reveals answer A
        // and turns the button into a close button.
        options.performItemClick(null, 1, 1);
        button.performClick();
        assertEquals("正确答案：A", ((TextView) dialog.findViewById(R.id.anitcheat_realAnswer_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.anitcheat_realAnswer_tv).getVisibility());
        assertEquals("关闭", button.getText().toString());
        // Playback stays paused while the answer is shown, until the button closes the dialog.
        play(5);
        assertFalse(activity.isPlaying());
        button.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isPlaying());

        // A second question comes up within 90 more seconds; selecting options 1 and 2 and
        // confirming closes it at once.
        play(90);
        dialog = question();
        options = (ListView) dialog.findViewById(R.id.anitcheat_question_selct_opption_lv);
        options.performItemClick(null, 1, 1);
        options.performItemClick(null, 2, 2);
        dialog.findViewById(R.id.anitcheat_bt).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isPlaying());
    }

    @Test
    public void timedQuestionOfAJudgementIsClosedAfterTheAnswerIsShown() {
        // popUpType 4 on lesson V1012 brings a judgement question within 91 s.
        login("2026", "popUpType", "4");
        PlayActivity activity = playing("C101", "V1012");
        play(91);
        Dialog dialog = question();
        // Choosing "wrong" shows the right answer, "correct", and the dialog stays until the
        // button is clicked.
        dialog.findViewById(R.id.anitcheat_question_judge_selectWrong_bt).performClick();
        assertEquals("正确答案：正确", ((TextView) dialog.findViewById(R.id.anitcheat_realAnswer_tv)).getText().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.anitcheat_bt).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isPlaying());
    }

    @Test
    public void simplePopUpIsTheHintEveryPopUpTime() {
        // Year 2025's settings give the plain hint pop-up instead of a question.
        login("2025");
        PlayActivity activity = playing("C101");
        play(31);
        Dialog dialog = question();
        assertTrue(((TextView) dialog.findViewById(R.id.anitcheat_noquestion_hint_tv)).getText().toString().startsWith("你已有一段时间没有操作了"));
        dialog.findViewById(R.id.anitcheat_bt).performClick();
        assertTrue(activity.isPlaying());
        // After closing, the hint does not return within 25 s, but does by 35 s.
        play(25);
        assertFalse(activity.isAntiDialogShowing());
        play(10);
        assertTrue(activity.isAntiDialogShowing());
    }

    @Test
    public void calculationPopUpStaysUntilTheSumIsRight() {
        // popUpType 3 with popUpTime 20 asks a sum after 21 s.
        login("2026", "popUpType", "3", "popUpTime", "20");
        PlayActivity activity = playing("C101");
        play(21);
        Dialog dialog = question();
        String sum = ((TextView) dialog.findViewById(R.id.anitcheat_question_calculate_content_tv)).getText().toString();
        // The prompt is a label, a full-width colon, then a+b=; the two addends are cut out
        // between the colon and the equals sign and split on the plus sign.
        String[] numbers = sum.substring(sum.indexOf('：') + 1, sum.indexOf('=')).split("\\+");
        EditText answer = (EditText) dialog.findViewById(R.id.anitcheat_question_calculate_result_et);
        // 99 is rejected with an error text, and the dialog stays open.
        answer.setText("99");
        dialog.findViewById(R.id.anitcheat_question_calculate_confirm_tv).performClick();
        assertEquals("答案错误！", ((TextView) dialog.findViewById(R.id.anitcheat_realAnswer_tv)).getText().toString());
        assertTrue(dialog.isShowing());
        answer.setText(String.valueOf(Integer.parseInt(numbers[0]) + Integer.parseInt(numbers[1])));
        dialog.findViewById(R.id.anitcheat_question_calculate_confirm_tv).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isPlaying());
    }

    @Test
    public void afterAPauseTheVideoResumesThereAndAnotherStartsAtItsOwnPlace() {
        login("2026");
        ActivityController<PlayActivity> controller = open("C101");
        PlayActivity activity = controller.get();
        untilPlaying(activity);
        play(20);
        // A full stop and restart keeps V1011's place at 20 s.
        controller.pause().stop().restart().resume();
        untilPlaying(activity);
        assertEquals(20000, position(activity), 1000);

        ListView list = (ListView) activity.findViewById(R.id.courselist_fragment_lv);
        // Clicking lesson 1 switches to V1012, which starts at 0 rather than at V1011's place.
        list.getAdapter().getView(1, null, list).findViewById(R.id.play_courselist_item_content).performClick();
        TestSupport.idleUntil(() -> activity.isPlaying() && "V1012".equals(activity.getPlayingCW().getVideoID()));
        assertEquals(0, position(activity), 1000);

        // a pause without leaving, e.g. another window took the focus
        play(5);
        controller.pause().resume();
        // Back on V1011 after the pause, playback resumes at its 20 s.
        list.getAdapter().getView(0, null, list).findViewById(R.id.play_courselist_item_content).performClick();
        TestSupport.idleUntil(() -> activity.isPlaying() && "V1011".equals(activity.getPlayingCW().getVideoID()));
        assertEquals(20000, position(activity), 1000);
    }

    @Test
    public void offlineTheCachedDetailOpensTheLastPlayedVideo() {
        login("2026");
        ActivityController<PlayActivity> controller = open("C101");
        PlayActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.courselist_fragment_lv);
        // Playing V1012 and then destroying the screen makes V1012 the last played lesson.
        list.getAdapter().getView(1, null, list).findViewById(R.id.play_courselist_item_content).performClick();
        untilPlaying(activity);
        play(5);
        controller.pause().stop().destroy();

        // Offline, the reopened screen still knows both lessons and opens V1012.
        PlaySupport.network(-1);
        activity = open("C101").get();
        assertEquals("V1012", activity.getPlayingCW().getVideoID());
        assertEquals(2, activity.arrayListCourseVedio.size());
    }

    @Test
    public void aRecreatedPlayScreenShowsItsLessonsAndPlays() {
        login("2026");
        ActivityController<PlayActivity> controller = open("C101");
        untilPlaying(controller.get());
        // recreate destroys and rebuilds the activity; the new instance must load its lessons and
        // play again.
        controller.recreate();
        PlayActivity activity = controller.get();
        TestSupport.idleUntil(() -> activity.getPlayingCW() != null && activity.isPlaying());
        play(2);
        assertEquals(2, ((ListView) activity.findViewById(R.id.courselist_fragment_lv)).getAdapter().getCount());
    }

    @Test
    public void aLessonNoLongerListedOrAnUnreadableReplyStillPlays() {
        login("2026");
        // Asking for V1019, which C101 does not list, falls back to V1011.
        assertEquals("V1011", playing("C101", "V1019").getPlayingCW().getVideoID());

        StubServer.Api detail = server().api("/course/getPlayDetail");
        // An HTML page in place of the detail reply; V1011 must still play, and the finally
        // restores the route.
        server().route("/course/getPlayDetail", request -> StubServer.Reply.raw("text/html; charset=UTF-8",
                "<html>请先登录无线网络</html>".getBytes(StandardCharsets.UTF_8)));
        try {
            PlayActivity activity = open("C101").get();
            play(1);
            untilPlaying(activity);
            assertEquals("V1011", activity.getPlayingCW().getVideoID());
        } finally {
            server().route("/course/getPlayDetail", detail);
        }
    }

    @Test
    public void beforeAnyLessonTheScreenTurnsAndComesBack() {
        login("2026");
        // Offline, C102 has nothing to load; the screen must survive stop, restart and a turn to
        // landscape before back shows the failure dialog.
        PlaySupport.network(-1);
        Intent intent = new Intent(PlaySupport.app(), PlayActivity.class).putExtra("course", "{\"cwCode\":\"C102\"}");
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        controller.pause().stop().restart().resume();
        Configuration land = new Configuration(controller.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        controller.get().onBackPressed();
        assertEquals("加载数据失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void offlineWithoutACachedDetailSaysSoAndCloses() {
        login("2026");
        PlaySupport.network(-1);
        Intent intent = new Intent(PlaySupport.app(), PlayActivity.class).putExtra("course", "{\"cwCode\":\"C102\"}");
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("加载数据失败", shadowOf(dialog).getMessage().toString());
        // The positive button finishes the activity once the main looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
