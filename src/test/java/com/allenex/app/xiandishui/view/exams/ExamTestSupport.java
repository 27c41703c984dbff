/*
 * Helpers shared by the exam screen tests, built around ExamActivity's static question lists.
 * login resets a user's year on the shared stub server and copies the session into
 * SharedPrefHelper, and listen marks course videos as watched. paper stores preferences and builds
 * the intent that opens a paper, and open starts ExamActivity and waits until totallist is filled.
 * show and answer then reach a leaf through the real ViewPager and fragments: place finds its page
 * and child index by identity, show pages there and returns the option ListView, and answer clicks
 * the options that choices works out from the real answer.
 */
package com.allenex.app.xiandishui.view.exams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.bean.Question;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Exam screens in tests: a session on a paid year, opening a paper, answering through the option
 * lists of the real fragments.
 */
public class ExamTestSupport {

    /** Starts the user's year afresh on the server, paid or not, and stores the session as the login does. */
    public static StubServer login(String userID, String year, boolean paid) throws Exception {
        // The shared server and its store persist across tests, so the year's exams, selected
        // courses and listened videos are cleared and paid is reset before each test depends on
        // them.
        StubServer server = StubServer.shared();
        Store.YearState state = server.store().state(userID, year);
        state.exams.clear();
        state.selected.clear();
        state.listened.clear();
        state.paid = paid;
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        prefs.setUserId(userID);
        // The current year and the year list are stored as JSON text from the store, and the
        // practice-score flag is read from the same year record.
        prefs.setCurYear(JSON.toJSONString(server.store().year(userID, year)));
        prefs.setYearList(JSON.toJSONString(server.store().years(userID)));
        prefs.setIsShowPracticeScore(server.store().year(userID, year).getBooleanValue("isShowPracticeScore"));
        return server;
    }

    /** Marks every video of the courses listened through. */
    public static void listen(StubServer server, String userID, String year, String... cwCodes) {
        for (String cwCode : cwCodes) {
            server.store().state(userID, year).selected.add(cwCode);
            for (Object video : server.store().course(cwCode).getJSONArray("videos")) {
                com.alibaba.fastjson.JSONObject v = (com.alibaba.fastjson.JSONObject) video;
                // Each video is recorded with its full videoLen as the listened amount.
                server.store().state(userID, year).listened.put(v.getString("videoID"), v.getLongValue("videoLen"));
            }
        }
    }

    /** A paper as My exams ("1" formal, "2" mock) or My courses ("3", the practice of one course) opens it. */
    public static Intent paper(String year, String paperUsed, String examRule) {
        // Besides the extras, the paper's year, its use and a pass score of 60 are stored in
        // preferences.
        SharedPrefHelper.getInstance().setExamTag(20000);
        SharedPrefHelper.getInstance().setExamId(Integer.valueOf(year));
        SharedPrefHelper.getInstance().setMainTypeId(Integer.valueOf(paperUsed));
        SharedPrefHelper.getInstance().setPassScore(60);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.allenex.app.xiandishui", ExamActivity.class.getName());
        // A practice ("3") gets a 10-minute limit and any other paper 30 minutes. For a practice,
        // examRule is a single course code, which is also passed as cwCode and courseID.
        intent.putExtra("examYear", year).putExtra("examType", "2").putExtra("paperUsed", paperUsed)
                .putExtra("examRule", examRule).putExtra("quesSource", "0").putExtra("passScore", "60.0")
                .putExtra("examTime", "3".equals(paperUsed) ? "10" : "30");
        return "3".equals(paperUsed) ? intent.putExtra("cwCode", examRule).putExtra("courseID", examRule) : intent;
    }

    public static ActivityController<ExamActivity> open(Intent intent) {
        // totallist is static and outlives the previous activity, so it is cleared first;
        // otherwise the wait for a non-empty list would pass at once on the old paper.
        ExamActivity.totallist.clear();
        ActivityController<ExamActivity> controller = Robolectric.buildActivity(ExamActivity.class, intent).setup();
        TestSupport.idleUntil(() -> ExamActivity.totallist.size() > 0);
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of a question in ExamActivity.questionlist and its child index (-1 for a question of its own). */
    public static int[] place(Question leaf) {
        // Questions are matched by identity, so callers must pass objects from the activity's
        // current lists; a leaf found on no page throws with its question id.
        for (int i = 0; i < ExamActivity.questionlist.size(); i++) {
            Question question = ExamActivity.questionlist.get(i);
            if (question == leaf) {
                return new int[]{i, -1};
            }
            if (question.getQuestionList() != null && question.getQuestionList().contains(leaf)) {
                return new int[]{i, question.getQuestionList().indexOf(leaf)};
            }
        }
        throw new IllegalArgumentException(leaf.getQuestionId());
    }

    /** Shows the question (its page, then its child page) and returns its option list. */
    public static ListView show(Activity activity, Question leaf) {
        int[] at = place(leaf);
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(at[0]);
        idle();
        Fragment page = null;
        for (Fragment fragment : new ArrayList<Fragment>(((ExamActivity) activity).getSupportFragmentManager().getFragments())) {
            // The page fragment is the one whose ARG_POSITION equals the page index. Null entries
            // and fragments without a view are skipped, and the list is copied before the loop.
            if (fragment != null && fragment.getView() != null && fragment.getArguments().getInt("ARG_POSITION", -1) == at[0]) {
                page = fragment;
            }
        }
        // For a child, the group's inner pager moves to the child index, and the child fragment is
        // the one whose ARG_POSITION argument is that very Question.
        if (at[1] >= 0) {
            ((ViewPager) page.getView().findViewById(R.id.vp_examination_comprehensive)).setCurrentItem(at[1]);
            idle();
            for (Fragment child : new ArrayList<Fragment>(page.getChildFragmentManager().getFragments())) {
                if (child != null && child.getArguments().getSerializable("ARG_POSITION") == leaf) {
                    page = child;
                }
            }
        }
        return (ListView) page.getView().findViewById(R.id.lv_options);
    }

    /** Answers the question through its options, right or wrong. */
    public static void answer(Activity activity, Question leaf, boolean right) {
        ListView options = show(activity, leaf);
        // Each chosen option is clicked in turn, so the multiple answer "AC" clicks positions 0
        // and 2.
        for (int position : choices(leaf, right)) {
            options.performItemClick(options.getChildAt(position), position, position);
        }
        idle();
    }

    private static List<Integer> choices(Question question, boolean right) {
        List<Integer> choices = new ArrayList<Integer>();
        // Commas and whitespace are stripped, so a real answer of "A, C" becomes "AC".
        String real = question.getRealAnswer().replaceAll("[,\\s]", "");
        if (question.getChoiceType() == 3) {
            // For judge questions (type 3), position 0 stands for "Y" and position 1 for anything
            // else. With real "N" and right false the test is false == false, which picks 0.
            choices.add("Y".equals(real) == right ? 0 : 1);
        } else if (right) {
            for (char letter : real.toCharArray()) {
                choices.add(letter - 'A');
            }
        } else {
            // one option other than the first right one: wrong for single and multiple answers alike
            choices.add((real.charAt(0) - 'A' + 1) % question.getOptionList().size());
        }
        return choices;
    }

    public static Intent nextStarted(Activity activity) {
        // The wait only peeks, so the intent stays queued; the following get removes it, so each
        // call returns the next started intent once.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
