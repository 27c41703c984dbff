/*
 * Shows the result screen after a test: it reads the right and wrong counts, elapsed time and
 * score from the launching intent's extras, plus the pass score and display settings from shared
 * preferences. initView binds the views and picks the pass or fail badge and message, then
 * initData embeds the score-card fragment and fills the counters. The two analysis buttons load
 * either the error list or the full list from the app context into its current question list, set
 * preference flags, and open ExamActivity to review them. onCreate always runs initView before
 * initData, because initData writes into views that initView looks up.
 */
package com.allenex.app.xiandishui.view.exams;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.app.BaseFragmentActivity;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.common.Constants;
import com.allenex.app.xiandishui.view.exams.fragment.ScoreCardAnalysisFragment;

import java.util.List;

/**
 * 答题报告界面
 *
 */
public class ExamReportActivity extends BaseFragmentActivity {


    protected TextView tv_wrong_analysis;
    protected TextView exam_report_true;
    protected TextView exam_report_false;
    protected TextView exam_report_time;
    /**
     * Read from preferences when the screen is built; initData compares it with the ability and
     * every-year tags.
     */
    protected int exam_tag;
    protected int tag = 2;
    /**
     * Time and score stay as the strings passed in and are shown as is; initView replaces a
     * missing extra with an empty string so the later isEmpty checks and setText calls never see
     * null.
     */
    protected String time;
    protected String score;
    /**
     * Counts come straight from the intent extras and default to 0 when absent.
     */
    protected int report_true_num = 0;
    protected int report_false_num = 0;
    protected LinearLayout exam_report_top_layout;

    protected List<Question> errorList;
    protected List<Question> allList;
    protected Button bt_total_score;
    protected TextView tv_right;
    protected TextView tv_error;
    private ScrollView sv_content;
    protected LinearLayout ll_report_score;
    private ImageView iv_graduate;
    private TextView tv_graduate;
    private LinearLayout ll_graduate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_test_report);
        initView();
        initData();
    }

    @Override
    public void initView() {

        exam_tag = SharedPrefHelper.getInstance().getExamTag();
        Intent intent = getIntent();
        // getExtras() must return a bundle here, so the caller has to put at least one extra on
        // the intent.
        Bundle bundle = intent.getExtras();
        report_false_num = bundle.getInt("error_num", 0);
        report_true_num = bundle.getInt("right_num", 0);
        time = bundle.getString("time");
        score = bundle.getString("score");

        if (time == null) {
            time = "";
        }
        if (score == null) {
            score = "";
        }
        // 设置头部
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_right).clicked(this);
        aq.id(R.id.top_title_text).text("答题报告");
        exam_report_true = aq.id(R.id.exam_report_true).getTextView();
        exam_report_false = aq.id(R.id.exam_report_false).getTextView();
        exam_report_time = aq.id(R.id.exam_report_time).getTextView();
        exam_report_top_layout = (LinearLayout) aq.id(R.id.exam_report_top_layout).getView();



        aq.id(R.id.tv_wrong_analysis).clicked(this);
        aq.id(R.id.tv_all_analysis).clicked(this);
        tv_wrong_analysis = aq.id(R.id.tv_wrong_analysis).getTextView();
        exam_report_top_layout.setFocusable(true);
        exam_report_top_layout.setFocusableInTouchMode(true);
        exam_report_top_layout.requestFocus();

        ll_report_score = (LinearLayout) aq.id(R.id.ll_report_score).getView();
        bt_total_score = (Button) aq.id(R.id.bt_total_score).getView();
        tv_right = aq.id(R.id.tv_right).getTextView();
        tv_error = aq.id(R.id.tv_error).getTextView();
        sv_content = (ScrollView) aq.id(R.id.sv_content).getView();
        // Starts the report scrolled to the top.
        sv_content.smoothScrollTo(0, 0);

        iv_graduate = (ImageView) aq.id(R.id.iv_graduate).getView();
        tv_graduate = aq.id(R.id.tv_graduate).getTextView();
        ll_graduate = (LinearLayout) aq.id(R.id.ll_graduate).getView();

        // The threshold is read once here and every pass/fail branch below compares against it.
        float passScore = SharedPrefHelper.getInstance().getPassScore();


        //练习考试模式展示是否通过，按设置决定是否展示分数
        if((SharedPrefHelper.getInstance().getMainTypeId() + "").equals("3")){
            //判断是否展示分数
            if(SharedPrefHelper.getInstance().isShowPracticeScore()){
                // An empty score skips parsing, since Float.valueOf would throw on an empty
                // string; any non-empty score must parse as a number or this line throws.
                if (!score.isEmpty()) {
                    // The comparison is inclusive: with a pass score of 60, a score of "60" passes
                    // and "59.5" fails.
                    if (Float.valueOf(score) >= passScore) {
                        iv_graduate.setBackgroundResource(R.drawable.exam_report_pass);
                        tv_graduate.setText("您本次考试成绩为" + score + "分，已经通过考试！");
                    } else {
                        iv_graduate.setBackgroundResource(R.drawable.exam_report_fail);
                        tv_graduate.setText("您本次考试成绩为" + score + "分，未通过考试！");
                    }
                }else {
                    // An empty score is reported as 0 and always fails without consulting
                    // passScore, so with a pass score of 0 an empty score fails while "0" passes.
                    iv_graduate.setBackgroundResource(R.drawable.exam_report_fail);
                    tv_graduate.setText("您本次考试成绩为0分，未通过考试！");
                }

            }else{
                // Same pass/fail decision as above, but the messages leave the number out.
                if (!score.isEmpty()) {
                    if (Float.valueOf(score) >= passScore) {
                        iv_graduate.setBackgroundResource(R.drawable.exam_report_pass);
                        tv_graduate.setText("您已经通过考试！");
                    } else {
                        iv_graduate.setBackgroundResource(R.drawable.exam_report_fail);
                        tv_graduate.setText("您未通过考试！");
                    }
                }else{
                    iv_graduate.setBackgroundResource(R.drawable.exam_report_fail);
                    tv_graduate.setText("您未通过考试！");
                }


            }
        }
        else{
            // Outside that mode the score is always printed with the result, using the same
            // inclusive comparison and empty-score rule.
            if (!score.isEmpty()) {
                if (Float.valueOf(score) >= passScore) {
                    iv_graduate.setBackgroundResource(R.drawable.exam_report_pass);
                    tv_graduate.setText("您本次考试成绩为" + score + "分，已经通过考试！");
                } else {
                    iv_graduate.setBackgroundResource(R.drawable.exam_report_fail);
                    tv_graduate.setText("您本次考试成绩为" + score + "分，未通过考试！");
                }
            }else {
                iv_graduate.setBackgroundResource(R.drawable.exam_report_fail);
                tv_graduate.setText("您本次考试成绩为0分，未通过考试！");
            }

        }

    }

    @Override
    public void initData() {
        ScoreCardAnalysisFragment sca = new ScoreCardAnalysisFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever fragment already sits in the container, so only one score
        // card is shown; commit schedules the change, and it runs later, not during this call.
        ft.replace(R.id.exam_score_card_fragment, sca);
        ft.commit();
        if (exam_tag == Constants.EXAM_TAG_ABILITY || exam_tag == Constants.EXAM_TAG_EVERY_YEAR) {
            exam_report_top_layout.setVisibility(View.GONE);
            ll_report_score.setVisibility(View.VISIBLE);
        } else {
            exam_report_top_layout.setVisibility(View.VISIBLE);
            ll_report_score.setVisibility(View.GONE);
        }
        ll_report_score.setVisibility(View.GONE);
        exam_report_top_layout.setVisibility(View.GONE);
        aq.id(R.id.ll_show_totaltime).visibility(View.GONE);
        // Counts are turned into text by appending "", since setText with a bare int would be
        // taken as a string resource id.
        exam_report_true.setText(report_true_num + "");
        exam_report_false.setText(report_false_num + "");
        exam_report_time.setText(time);
        bt_total_score.setText(score);
        tv_right.setText(report_true_num + "");
        tv_error.setText(report_false_num + "");

        // Greys out and disables the wrong-answer button only when the error count from the intent
        // is zero; onClick checks the app context's error list on its own, because the two can
        // differ.
        if (report_false_num == 0) {
            tv_wrong_analysis.setTextColor(0xff969696);
            tv_wrong_analysis.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left: // 返回按钮
                onBackPressed();
                break;
            case R.id.tv_wrong_analysis:
                // 错题解析
                if (appContext.getErrorList().size() == 0) {
                    Toast.makeText(this, "您没有任何错题", Toast.LENGTH_SHORT).show();
                } else {
                    // The shared question list and both preference values are written before
                    // startActivity, so they are already set when ExamActivity starts; this
                    // activity stays open, so going back from the review returns here.
                    appContext.setQuestionlist(appContext.getErrorList());
                    SharedPrefHelper.getInstance().setIS_ALL_ANALYSIS(false);
                    Intent
                            intent_wrong=new Intent(ExamReportActivity.this, ExamActivity.class);
                    // This overwrites the global exam tag that initView reads, so after returning,
                    // the stored tag is the report tag and not the one the test ran under.
                    SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_REPORT);
                    startActivity(intent_wrong);
                }
                break;
            case R.id.tv_all_analysis:
                // 全部解析
                appContext.setQuestionlist(appContext.getAllList());
                Intent
                        intent_all=new Intent(ExamReportActivity.this, ExamActivity.class);
                SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_REPORT);
                // Setting true here and false on the wrong-answer path keeps the flag matched to
                // whichever list was just loaded.
                SharedPrefHelper.getInstance().setIS_ALL_ANALYSIS(true);
                startActivity(intent_all);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
