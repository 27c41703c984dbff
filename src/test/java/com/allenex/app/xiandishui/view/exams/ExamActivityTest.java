/*
 * Drives ExamActivity end to end against the shared stub server. Each test logs a user into a year
 * through ExamTestSupport, opens a paper, answers by clicking the real option lists and submits
 * through the answer-card dialog. The assertions then check the extras of the started report
 * intent, the results the server stored, the local paper and wrong-question databases, and the
 * countdown as the shadow main looper advances. ExamActivity keeps its questions in static lists,
 * questionlist with one entry per page and totallist with one per answerable leaf, so tests read
 * them only after open has loaded them.
 */
package com.allenex.app.xiandishui.view.exams;

import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.answer;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.idle;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.listen;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.login;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.nextStarted;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.open;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.paper;
import static com.allenex.app.xiandishui.view.exams.ExamTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.api.bean.BaseBean;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.activity.MyExamActivity;
import com.allenex.app.xiandishui.view.exams.activity.bean.MyExamTimeBean;
import com.allenex.app.xiandishui.view.exams.activity.bean.MyTimeBean;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.db.ExamPaperDB;
import com.allenex.app.xiandishui.view.exams.db.FaltQuestionDB;
import com.allenex.app.xiandishui.view.exams.utils.CommenUtils;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    private static String text(ExamActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Swipes to the answer card and submits from the dialog. */
    private static void submit(ExamActivity activity) {
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(ExamActivity.questionlist.size());
        // The item one past the last question page is the answer card; idling lets the pager lay
        // that page out before its report button is clicked, and the latest dialog is the submit
        // prompt that this click opens.
        idle();
        activity.findViewById(R.id.exam_pager_bottom_report_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_submit).performClick();
    }

    @Test
    public void takesTheMockExamFromMyExamsAndUploadsTheScore() throws Exception {
        // Both courses are marked as listened before My exams loads, so the test can proceed to
        // that list.
        StubServer server = login("1001", "2026", true);
        listen(server, "1001", "2026", "C101", "C102");
        MyExamActivity myExams = Robolectric.buildActivity(MyExamActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) myExams.findViewById(R.id.exam_myexam_list)).getRefreshableView();
        // The rows come from the server on a background thread, so the test waits until both are
        // laid out before it clicks the first.
        TestSupport.idleUntil(() -> rows.getChildCount() == 2);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ExamActivity exam = open(nextStarted(myExams)).get();

        assertEquals("2026年度模拟考试", text(exam, R.id.top_title_text));
        // The counter shows the total as "/4", which matches the four right answers the report
        // expects later.
        assertEquals("/4", text(exam, R.id.tv_total_count));
        int examinationId = SharedPrefHelper.getInstance().getExaminationId();
        // Opening the paper stores it locally, looked up here by user, year and the examination id
        // kept in preferences.
        assertNotNull(new ExamPaperDB(exam).findByExamination("1001", 2026, 0, 2, 0, examinationId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The countdown starts at 30 minutes, so three idled seconds leave 00:29:57.
        assertEquals("00:29:57", text(exam, R.id.examination_bottom_right));

        // The loop runs over a copy, so it does not depend on the static list staying unchanged
        // while answers are given.
        for (Question leaf : new ArrayList<Question>(ExamActivity.totallist)) {
            answer(exam, leaf, true);
        }
        submit(exam);
        Intent report = nextStarted(exam);

        assertEquals(ExamReportActivity.class.getName(), report.getComponent().getClassName());
        // With all four leaves right the score is 100.0, and the elapsed time is the three seconds
        // idled earlier.
        assertEquals("100.0", report.getStringExtra("score"));
        assertEquals(4, report.getIntExtra("right_num", 0));
        assertEquals("00小时00分钟03秒", report.getStringExtra("time"));
        assertTrue(exam.isFinishing());
        List<Store.ExamResult> results = server.store().state("1001", "2026").exams;
        assertEquals(1, results.size());
        // The stored examType follows the paper's use: "2" for this mock exam, and "3" for a
        // course practice in the tests below.
        assertEquals("2", results.get(0).examType);
        assertEquals(100f, results.get(0).score, 0);
    }

    @Test
    public void aGroupAndItsChildWithoutAnAnalysisAreShownWithTheAnalysisHidden() throws Exception {
        StubServer server = login("1001", "2026", true);
        JSONObject group = null;
        for (Object question : server.store().data().getJSONObject("examBank").getJSONArray("questions")) {
            if ("EQ1016".equals(((JSONObject) question).getString("questionId"))) {
                group = (JSONObject) question;
            }
        }
        JSONObject child = group.getJSONArray("questionList").getJSONObject(0);
        Object groupAnalysis = group.remove("quizAnalyze"), childAnalysis = child.remove("quizAnalyze");
        try {
            ActivityController<ExamActivity> controller = open(paper("2026", "3", "C101"));
            ExamActivity exam = controller.get();
            Question leaf = null;
            // The leaf is taken from the activity's own copy of the group because show finds pages
            // by identity and needs the Question object that the activity holds.
            for (Question page : ExamActivity.questionlist) {
                if ("EQ1016".equals(page.getQuestionId())) {
                    leaf = page.getQuestionList().get(0);
                }
            }
            ListView options = show(exam, leaf);
            // The option list's parent holds the analysis area, which must be hidden when neither
            // the group nor the child has an analysis.
            assertEquals(View.GONE, ((View) options.getParent()).findViewById(R.id.ll_all_analysis).getVisibility());
            controller.pause().stop().destroy();
        } finally {
            group.put("quizAnalyze", groupAnalysis);
            child.put("quizAnalyze", childAnalysis);
        }
    }

    @Test
    public void everyQuestionTypeIsAnsweredAndMarkedChildByChild() throws Exception {
        StubServer server = login("1001", "2026", true);
        listen(server, "1001", "2026", "C101");
        // Before the practice the course state of C101 reads "4"; the test checks it again after
        // the upload.
        assertEquals("4", server.store().courseState("1001", "2026", "C101"));
        ExamActivity exam = open(paper("2026", "3", "C101")).get();
        List<Question> leaves = new ArrayList<Question>(ExamActivity.totallist);
        List<Integer> types = new ArrayList<Integer>();
        float score = 0;
        Question wrong = null;
        // Even-indexed leaves are answered right and their scores summed, and odd ones wrong. With
        // seven leaves that gives four right (0, 2, 4, 6) and three wrong (1, 3, 5). The last
        // wrong leaf is kept for the wrong-question lookup.
        for (int i = 0; i < leaves.size(); i++) {
            types.add(leaves.get(i).getChoiceType());
            answer(exam, leaves.get(i), i % 2 == 0);
            if (i % 2 == 0) {
                score += leaves.get(i).getScore();
            } else {
                wrong = leaves.get(i);
            }
        }

        // single, multiple, judge, indefinite, calculation, and a group with a single and a judge child
        assertTrue(types.containsAll(java.util.Arrays.asList(1, 2, 3, 4, 5)));
        // Seven leaves lie on six pages because the group's two children share one page.
        assertEquals(7, leaves.size());
        assertEquals(6, ExamActivity.questionlist.size());
        assertEquals(4, CommenUtils.getRightNum(ExamActivity.questionlist));
        assertEquals(3, CommenUtils.getErrorNum(ExamActivity.questionlist));
        // The paper's total score must equal the sum of the scores of the leaves answered right.
        assertEquals(score, CommenUtils.getAllScore(ExamActivity.questionlist), 0);
        submit(exam);
        Intent report = nextStarted(exam);

        // The report's score extra is the summed float in Java's default string form, so it is
        // compared as text.
        assertEquals("" + score, report.getStringExtra("score"));
        Store.ExamResult result = server.store().state("1001", "2026").exams.get(0);
        assertEquals("3", result.examType);
        assertEquals("C101", result.courseID);
        assertEquals(score, result.score, 0);
        // the practice is passed: the course is finished and My courses reads the result
        assertEquals("3", server.store().courseState("1001", "2026", "C101"));
        List<String> replies = new ArrayList<String>();
        // The exam-time request is sent straight through ApiClient and its reply text is collected
        // on the main looper. Its body parses into MyTimeBean, and the first result is this
        // practice.
        ApiClient.getData(new Task(10021, URLs.getExamTime("1001", "2026", "3", "C101")), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add((String) msg.obj);
            }
        });
        TestSupport.idleUntil(() -> !replies.isEmpty());
        MyExamTimeBean practice = JSON.parseObject(JSON.parseObject(replies.get(0), BaseBean.class).getBody().toString(),
                MyTimeBean.class).getResultList().get(0);
        assertEquals("2", practice.getNum());
        assertEquals("2", practice.getResultCode());
        assertEquals("" + score, practice.getScore());
        // Wrong-question entries are keyed by the group id for a child of a group and by the
        // question id otherwise, and the course enters the lookup as the hash code of "C101".
        String bookId = wrong.getGroupId() != null ? wrong.getGroupId() : wrong.getQuestionId();
        assertNotNull(new FaltQuestionDB(exam).findAllByQuestionId("1001", 2026, "C101".hashCode(), bookId));
    }

    @Test
    public void theTimerSubmitsThePaperAtZero() throws Exception {
        StubServer server = login("1001", "2026", true);
        ExamActivity exam = open(paper("2026", "3", "C101")).get();
        answer(exam, ExamActivity.totallist.get(0), true);

        // The practice has a 10-minute limit from its examTime extra, so 601 seconds run the
        // countdown out. The activity then submits by itself, starts the report with the full ten
        // minutes as elapsed time and uploads one result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        Intent report = nextStarted(exam);

        assertEquals("00小时10分钟00秒", report.getStringExtra("time"));
        assertEquals(1, server.store().state("1001", "2026").exams.size());
    }

    @Test
    public void nextTimeSavesThePaperAndTheNextOpenResumesAtTheSameQuestion() throws Exception {
        StubServer server = login("1001", "2026", true);
        // C104 is listened through too, because the mock paper opened in between has the rule
        // "C101,C104".
        listen(server, "1001", "2026", "C101", "C104");
        ExamActivity exam = open(paper("2026", "3", "C101")).get();
        Question first = ExamActivity.questionlist.get(0);
        answer(exam, first, true);
        Question group = ExamActivity.questionlist.get(ExamActivity.questionlist.size() - 1);
        // The last page is the group; showing its second child makes leaf 7 the current position
        // before five seconds of the timer pass.
        show(exam, group.getQuestionList().get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Back opens the leave dialog, and its next-time button saves the paper and finishes the
        // activity.
        exam.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_nextdo).performClick();
        assertTrue(exam.isFinishing());

        // another paper in between: the mock exam
        open(paper("2026", "2", "C101,C104")).get().onBackPressed();
        // Reopening the practice must restore the local save rather than the mock paper opened
        // meanwhile: the same first question and answer, the group page showing its second child
        // (sequence 7), and 600 − 5 = 595 seconds left.
        ExamActivity resumed = open(paper("2026", "3", "C101")).get();

        assertEquals(first.getQuestionId(), ExamActivity.questionlist.get(0).getQuestionId());
        assertEquals(first.getAnswerLocal(), ExamActivity.questionlist.get(0).getAnswerLocal());
        ViewPager pages = resumed.findViewById(R.id.vp);
        assertEquals(ExamActivity.questionlist.size() - 1, pages.getCurrentItem());
        assertEquals("7", text(resumed, R.id.tv_sequence));
        // Paging away and back must still show sequence 7, so the group page keeps its child
        // position.
        pages.setCurrentItem(0);
        idle();
        pages.setCurrentItem(ExamActivity.questionlist.size() - 1);
        idle();
        assertEquals("7", text(resumed, R.id.tv_sequence));
        assertEquals(595, resumed.time);
        submit(resumed);
        nextStarted(resumed);
        // The resumed paper still uploads under course C101.
        assertEquals("C101", server.store().state("1001", "2026").exams.get(0).courseID);
    }

    @Test
    public void aFailedUploadKeepsThePaperOpenForAnotherTry() throws Exception {
        StubServer server = login("1001", "2026", true);
        ExamActivity exam = open(paper("2026", "3", "C101")).get();
        answer(exam, ExamActivity.totallist.get(0), true);
        // The save route is removed so the upload fails, and finally restores it so that the retry
        // and later tests can upload.
        StubServer.Api save = server.api("/exam/examPageSave");
        server.route("/exam/examPageSave", null);
        try {
            ShadowToast.reset();
            submit(exam);
            TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        } finally {
            server.route("/exam/examPageSave", save);
        }

        assertEquals("上传服务器失败，请检查网络重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(exam.isFinishing());
        assertNull(shadowOf(exam).getNextStartedActivity());
        // After the failed upload the activity stays open, starts nothing, keeps the empty layout
        // hidden, and the server holds no result.
        assertEquals(View.GONE, exam.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(0, server.store().state("1001", "2026").exams.size());
        // The retry clicks from the answer card, which is still showing, and with the route
        // restored it reaches the report.
        exam.findViewById(R.id.exam_pager_bottom_report_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_submit).performClick();
        assertEquals(ExamReportActivity.class.getName(), nextStarted(exam).getComponent().getClassName());
    }
}
