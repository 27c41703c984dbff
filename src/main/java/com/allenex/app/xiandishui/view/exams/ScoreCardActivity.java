/*
 * Shows the answer card for the exam in progress and handles handing it in. The card itself is a
 * ScoreCardFragment; this activity owns the title bar, the confirm dialog and the loading overlay.
 * Handing in reads the static ExamActivity.questionlist, counts finished, right and wrong answers,
 * stores wrong questions and an answer log in local databases, then uploads the result with
 * CommenUtils.upLoadResult, which replies through the handler. A successful reply opens
 * ExamReportActivity with the counts that submitReport left in the fields, posts CloseExamActivity
 * and closes this screen.
 */
package com.allenex.app.xiandishui.view.exams;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.bean.BaseBean;
import com.allenex.app.xiandishui.app.BaseFragmentActivity;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.bean.AnswerLog;
import com.allenex.app.xiandishui.view.exams.bean.ExamPaper;
import com.allenex.app.xiandishui.view.exams.bean.Examination;
import com.allenex.app.xiandishui.view.exams.bean.FaltQuestion;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.common.Constants;
import com.allenex.app.xiandishui.view.exams.db.AnswerLogDB;
import com.allenex.app.xiandishui.view.exams.db.FaltQuestionDB;
import com.allenex.app.xiandishui.view.exams.event.CloseExamActivity;
import com.allenex.app.xiandishui.view.exams.fragment.ScoreCardFragment;
import com.allenex.app.xiandishui.view.exams.utils.CommenUtils;
import com.allenex.app.xiandishui.view.exams.view.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡
 */
public class ScoreCardActivity extends BaseFragmentActivity {
    /**
     * Exam type read from shared preferences in initView; it decides whether the hand-in bar is
     * shown and whether an ability score is saved.
     */
    private int exam_tag;
    private CustomDialog dialog_complete, dialog_uncomplete;
    private LinearLayout empty_layout;
    /**
     * Counters are filled by submitReport and read later by intentReport, so a report always shows
     * the tallies of the latest submit.
     */
    private int error_num, right_num, finish_num, all_num, subjectId;
    private String time, score;
    private List<Question> allList;
    private ArrayList<Question> errorList;
    /**
     * Passed to ScoreCardFragment.newInstance as its only argument.
     */
    private int tag = 1;
    private TextView tv_title_submit;
    /**
     * Created on the main thread, so the upload reply is handled there and may touch views
     * directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://操作失败
                    progressStatus(Constants.VIEW_STATUS_SUCCESS);
                    showAppMsg(getResources().getString(R.string.net_error));
                    break;
                // The reply body arrives as a String in msg.obj and is parsed by initSubmit.
                case 10020://提交答案
                    String sub1 = (String) msg.obj;
                    initSubmit(sub1);
                    break;

                default:
                    break;
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_test_score_card);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        exam_tag = SharedPrefHelper.getInstance().getExamTag();
        subjectId = SharedPrefHelper.getInstance().getSubjectId();
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_right).clicked(this);
        aq.id(R.id.top_title_text).text("答题卡");
        aq.id(R.id.exam_pager_bottom_report_layout).clicked(this);
        empty_layout = (LinearLayout) aq.id(R.id.empty_layout).getView();
        dialog_complete = new CustomDialog(this, R.layout.exam_dialog_complete, R.style.Theme_dialog);
        dialog_complete.setCanceledOnTouchOutside(false);
        dialog_complete.findViewById(R.id.tv_exam_submit).setOnClickListener(this);
        dialog_complete.findViewById(R.id.tv_exam_contiue).setOnClickListener(this);
        // Kept so onClick can change the dialog title when some questions are still unanswered.
        tv_title_submit = (TextView) dialog_complete.findViewById(R.id.tv_title_submit);
        // 这几种考试类型不显示交卷按钮
        if (exam_tag == Constants.EXAM_TAG_REPORT || exam_tag == Constants.EXAM_TAG_COLLECTION || exam_tag == Constants.EXAM_TAG_FALT) {
            aq.id(R.id.exam_pager_bottom_report_layout).visibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        ScoreCardFragment scoreCardFragment = new ScoreCardFragment();
        scoreCardFragment = ScoreCardFragment.newInstance(tag);
        getSupportFragmentManager().beginTransaction().replace(R.id.exam_score_card_fragment, scoreCardFragment).commit();
    }

    /**
     * SUCCESS only hides the overlay; EMPTY shows the empty image; SAVE_DATA and SUBMIT show the
     * loading image with a message. Any other status changes nothing.
     */
    private void progressStatus(int status) {
        switch (status) {
            case Constants.VIEW_STATUS_SUCCESS://完成
                empty_layout.setVisibility(View.GONE);
                break;
            case Constants.VIEW_STATUS_EMPTY:
                aq.id(R.id.imageViewLoading).visibility(View.VISIBLE);
                aq.id(R.id.imageViewLoading1).visibility(View.GONE);
                aq.id(R.id.imageViewLoading).background(R.drawable.exam_empty_myerror);
                empty_layout.setVisibility(View.VISIBLE);
                break;
            case Constants.VIEW_STATUS_SAVE_DATA://正在保存数据
                aq.id(R.id.textViewMessage).text("正在保存数据，请稍后...");
                aq.id(R.id.imageViewLoading1).visibility(View.VISIBLE);
                aq.id(R.id.imageViewLoading).visibility(View.GONE);
                empty_layout.setVisibility(View.VISIBLE);
                break;
            case Constants.VIEW_STATUS_SUBMIT://正在提交数据
                aq.id(R.id.textViewMessage).text("正在提交数据，请稍后...");
                aq.id(R.id.imageViewLoading1).visibility(View.VISIBLE);
                aq.id(R.id.imageViewLoading).visibility(View.GONE);
                empty_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void submitReport() {
        if (exam_tag == Constants.EXAM_TAG_ABILITY) {
            // Only ability exams store their total score per subject in preferences.
            SharedPrefHelper.getInstance().setCapScore(subjectId, CommenUtils.getAllScore(ExamActivity.questionlist));
        }
        Intent intent = getIntent();
        // Elapsed time from the launching intent; it defaults to 0 and is treated as seconds by
        // changeTime.
        int newTime = intent.getIntExtra("time", 0);
        String userId = SharedPrefHelper.getInstance().getUserId();
        int subjectId = SharedPrefHelper.getInstance().getSubjectId();
        int examId = SharedPrefHelper.getInstance().getExamId();
        int typeId = SharedPrefHelper.getInstance().getMainTypeId();
        int examinationId = SharedPrefHelper.getInstance().getExaminationId();
        String examinationTitle = SharedPrefHelper.getInstance().getExaminationTitle();
        AnswerLogDB answerLogDB = new AnswerLogDB(ScoreCardActivity.this);
        AnswerLog answerLog = new AnswerLog();
        answerLog.setUserId(userId);
        answerLog.setSubjectId(subjectId);
        answerLog.setExamId(examId);
        answerLog.setTypeId(typeId);
        answerLog.setExaminationId(examinationId);
        // The knowledge id repeats the examination id, and findByExamination below is called with
        // that id twice, so both lookups match this log.
        answerLog.setKnowledgeId(examinationId);
        answerLog.setExaminationTitle(examinationTitle);
        answerLog.setTotalQuestions(ExamActivity.questionlist.size());
        // Counters are reset so a second submit does not add to the first one's totals.
        finish_num = 0;
        error_num = 0;
        right_num = 0;
        all_num = 0;
        errorList = new ArrayList<Question>();
        allList = new ArrayList<Question>();
        // allList now refers to the shared question list itself.
        allList = ExamActivity.questionlist;
        time = changeTime(newTime);
        score = CommenUtils.getAllScore(ExamActivity.questionlist) + "";
        all_num = ExamActivity.questionlist.size();
        FaltQuestionDB faltQuestionDB = new FaltQuestionDB(ScoreCardActivity.this);
        for (Question question : ExamActivity.questionlist) {
            // A question with a non-empty child list is compound; its children are graded one by
            // one and the parent itself is not counted.
            if (question.getQuestionList() != null && question.getQuestionList().size() != 0) {//判断是否为复合题
                List<Question> errlist = new ArrayList<Question>();
                for (int i = 0; i < question.getQuestionList().size(); i++) {
                    // A null or empty local answer means unanswered: it raises neither the
                    // finished count nor the right or wrong counts.
                    if (question.getQuestionList().get(i).getAnswerLocal() != null && !"".equals(question.getQuestionList().get(i).getAnswerLocal())) {//复合题子题
                        finish_num++;
                        // Grading compares the chosen letters with the real answer (a judge answer
                        // 1/2 as Y/N). Any other letters count as wrong.
                        if (!CommenUtils.isRight(question.getQuestionList().get(i))) {//复合题答案
                            error_num++;
                            errlist.add(question.getQuestionList().get(i));
                        } else {
                            right_num++;
                        }
                    }
                }
                // Only the wrong children are saved. Example: 3 children, 2 answered, 1 of them
                // wrong, gives finish +2, right +1, error +1 and a stored copy holding 1 child.
                if (errlist.size() != 0) {
                    Question zi = new Question();
                    // The copy keeps the parent's data but its child list is swapped for the wrong
                    // ones, so the parent object is left as it was.
                    CommenUtils.newQuestion(question, zi);
                    zi.setQuestionList(errlist);
                    FaltQuestion faltQuestion = new FaltQuestion();
                    faltQuestion.setUserId(userId);
                    faltQuestion.setSubjectId(subjectId);
                    faltQuestion.setExamId(examId);
                    faltQuestion.setTypeId(typeId);
                    faltQuestion.setExaminationId(examinationId);
                    faltQuestion.setQuestionId(question.getQuestionId());
                    // The record takes the choice type of the first wrong child.
                    int choiceType = errlist.get(0).getChoiceType();
                    faltQuestion.setChoiceType(choiceType);
                    faltQuestion.setExamData(JSON.toJSONString(zi) + "");
                    // Any older record for the same user, exam, subject and question is deleted
                    // first, so each question keeps one wrong-answer row.
                    if (faltQuestionDB.findAllByQuestionId(userId, examId, subjectId, question.getQuestionId()) != null)
                        faltQuestionDB.deleteByQuestionId(userId, examId, subjectId, question.getQuestionId());
                    faltQuestionDB.insert(faltQuestion);
                }
            } else {//普通题
                // Plain questions go into errorList when wrong; wrong children of compound
                // questions do not.
                if (question.getAnswerLocal() != null && !"".equals(question.getAnswerLocal())) {
                    finish_num++;
                    if (!CommenUtils.isRight(question)) {//如果答案错误
                        errorList.add(question);
                        error_num++;
                        FaltQuestion faltQuestion = new FaltQuestion();
                        faltQuestion.setUserId(userId);
                        faltQuestion.setSubjectId(subjectId);
                        faltQuestion.setExamId(examId);
                        faltQuestion.setTypeId(typeId);
                        faltQuestion.setExaminationId(examinationId);
                        faltQuestion.setQuestionId(question.getQuestionId());
                        faltQuestion.setChoiceType(question.getChoiceType());
                        faltQuestion.setExamData(JSON.toJSONString(question) + "");//保存错题data
                        if (faltQuestionDB.findAllByQuestionId(userId, examId, subjectId, question.getQuestionId()) != null)
                            faltQuestionDB.deleteByQuestionId(userId, examId, subjectId, question.getQuestionId());
                        faltQuestionDB.insert(faltQuestion);
                    } else {
                        right_num++;
                    }
                }
            }
        }
        answerLog.setAnswerErrorNums(error_num);
        answerLog.setFinishedQuestions(finish_num);
        answerLog.setAnswerRightNums(right_num);
        // Update time is the current time in milliseconds, stored as text.
        String nowTime = System.currentTimeMillis() + "";
        answerLog.setUpdateTime(nowTime);//更新时间
        answerLog.setIsFinished(true);
        answerLog.setUseTime(newTime);
        ExamPaper examPaper = new ExamPaper();
        Examination examination = new Examination();
        examination.setExaminationId(examinationId);
        examination.setExaminationTitle(SharedPrefHelper.getInstance().getExaminationTitle());
        examination.setQuestionCount(ExamActivity.questionlist.size());
        examPaper.setExamination(examination);
        CommenUtils.setAllQuestionHeight(ExamActivity.questionlist);
        examPaper.setQuestionList(ExamActivity.questionlist);
        // With this fastjson feature, repeated references are written out in full instead of as
        // "$ref" links, so the stored paper can be read back on its own.
        String answers = JSON.toJSONString(examPaper, SerializerFeature.DisableCircularReferenceDetect);
        answerLog.setAnswers(answers);
        // The existing log for this examination is replaced, keeping one log per examination.
        AnswerLog answer = answerLogDB.findByExamination(userId, examId, subjectId, typeId, examinationId, examinationId);
        if (answer != null)
            answerLogDB.deleteByExamination(answer);
        answerLogDB.insert(answerLog);//保存本地数据
        // Marks the stored answer logs as changed after the new log is written.
        SharedPrefHelper.getInstance().setAnswerLogIsChange(true);//标记本地答题记录已更改
        // Offline, the local records stay saved, the overlay is hidden and no report is opened;
        // online, the reply reaches the handler.
        if (NetworkUtil.isNetworkAvailable(ScoreCardActivity.this)) {
            examinationId = SharedPrefHelper.getInstance().getExaminationId();
            CommenUtils.upLoadResult(subjectId, examId, typeId, examinationId, userId, newTime, handler);
        } else {
            showAppMsg(getResources().getString(R.string.net_error));
            progressStatus(Constants.VIEW_STATUS_SUCCESS);
        }
    }

    /**
     * A null bean, a result code other than 1 and any exception while parsing or reading the
     * result all lead to the same message and hidden overlay; only code 1 goes on to the report.
     */
    private void initSubmit(String obj) {
        try {
            BaseBean baseBean = JSON.parseObject(obj, BaseBean.class);
            if (baseBean == null) {
                showAppMsg("上传服务器失败，请检查网络重试！");
                progressStatus(Constants.VIEW_STATUS_SUCCESS);
            } else {
                if (baseBean.getResult().getCode() != 1) {
                    showAppMsg("上传服务器失败，请检查网络重试！");
                    progressStatus(Constants.VIEW_STATUS_SUCCESS);
                } else {
                    intentReport();
                }
            }
        } catch (Exception e) {
            showAppMsg("上传服务器失败，请检查网络重试！");
            progressStatus(Constants.VIEW_STATUS_SUCCESS);
        }
    }

    /**
     * Uses the counts, time and score left by the latest submitReport.
     */
    private void intentReport() {
        Intent intent_report = new Intent(ScoreCardActivity.this, ExamReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("error_num", error_num);//错题数量
        bundle.putInt("right_num", right_num);//对题数量
        bundle.putString("time", time);
        bundle.putString("score", score + "");
        CommenUtils.setAllQuestionHeight(ExamActivity.questionlist);
        // The full list and the list of wrong questions are passed through the app context, not
        // the intent.
        appContext.setAllList(ExamActivity.questionlist);
        appContext.setErrorList(CommenUtils.getErrorList(ExamActivity.questionlist));
        intent_report.putExtras(bundle);
        progressStatus(Constants.VIEW_STATUS_SUCCESS);
        startActivity(intent_report);
        // The event is posted after the report starts so that subscribed screens, this one
        // included, finish behind it.
        EventBus.getDefault().post(new CloseExamActivity(true));
        this.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exam_contiue:
                dialogDissmis();
                break;
            // The overlay is shown before grading and saving begin, and it stays up until the
            // upload reply or the offline branch hides it.
            case R.id.tv_exam_submit://交卷
                dialogDissmis();
                progressStatus(Constants.VIEW_STATUS_SUBMIT);
                submitReport();
                break;
            case R.id.exam_pager_bottom_report_layout://交卷
                // Example: with 10 questions in totallist and 6 right plus 2 wrong, the sum 8 is
                // not 10, so the unfinished title is set before the dialog opens.
                int err = CommenUtils.getErrorNum(ExamActivity.questionlist);
                int rig = CommenUtils.getRightNum(ExamActivity.questionlist);
                // A sum of 0 sets the unfinished title as well; only a sum equal to the totallist
                // size leaves the title text as it stands.
                if (err + rig == 0) {
                    tv_title_submit.setText("您还有未做完的题，是否确认提交？");
                    dialog_complete.show();
                } else {
                    if (err + rig == ExamActivity.totallist.size()) {
                        dialog_complete.show();
                    } else {
                        tv_title_submit.setText("您还有未做完的题，是否确认提交？");
                        dialog_complete.show();
                    }
                }
                break;
            case R.id.top_title_left:
                this.onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Checks dialog_complete first and dismisses at most one dialog per call.
     */
    public void dialogDissmis() {
        if (dialog_complete.isShowing()) {
            dialog_complete.dismiss();
        } else if (dialog_uncomplete.isShowing()) {
            dialog_uncomplete.dismiss();
        }
    }

    /**
     * Formats seconds as two-digit hours, minutes and seconds. Example: 3725 gives 01小时02分钟05秒.
     */
    public String changeTime(int time) {
        StringBuffer sb = new StringBuffer();
        sb.append(getHour(time)).append("小时").append(getMin(time)).append("分钟").append(getSec(time)).append("秒");
        return sb.toString();
    }

    private String getSec(int number) {
        // Remainder after whole minutes, padded to two digits: 3725 % 60 = 5 gives "05".
        int sec = number % 60;
        return sec < 10 ? "0" + sec : sec + "";
    }

    private String getMin(int number) {
        // Whole minutes within the hour: 3725 / 60 = 62, and 62 % 60 = 2 gives "02".
        int min = number / 60 % 60;
        return min < 10 ? "0" + min : min + "";
    }

    private String getHour(int number) {
        // Whole hours taken modulo 24, so 90000 seconds (25 hours) shows "01".
        int hour = number / 60 / 60 % 24;
        return hour < 10 ? "0" + hour : hour + "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus no longer holds this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    //EventBus接受方法 不能为private
    public void onEventMainThread(CloseExamActivity event) {
        // EventBus runs this on the main thread when any CloseExamActivity event is posted,
        // intentReport's own post included.
        this.finish();
    }

}
