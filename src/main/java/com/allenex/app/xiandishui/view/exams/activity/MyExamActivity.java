/*
 * Shows the mock exam (type "2") and formal exam (type "1") set up for the current year, and opens
 * the chosen one in ExamActivity. Rows are built locally from the year settings stored in
 * SharedPrefHelper. A request with task id 10021 then goes through ApiClient, and the handler
 * passes the reply to getResponseForCourse, which merges attempts, result code, score and course
 * ids into the same rows. Tapping a row does not open the exam at once: it sets isOnItemClick and
 * reloads, and intentActivity runs only after the fresh reply has been merged. examList, currYear,
 * positionItem and isOnItemClick are shared by all these paths.
 */
package com.allenex.app.xiandishui.view.exams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.api.bean.BaseBean;
import com.allenex.app.xiandishui.app.BaseActivity;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.ExamActivity;
import com.allenex.app.xiandishui.view.exams.activity.adapter.MyExamAdapter;
import com.allenex.app.xiandishui.view.exams.activity.bean.MyExamBean;
import com.allenex.app.xiandishui.view.exams.activity.bean.MyExamTimeBean;
import com.allenex.app.xiandishui.view.exams.activity.bean.MyTimeBean;
import com.allenex.app.xiandishui.view.localcourse.adapter.LocalCourseAdapter;
import com.allenex.app.xiandishui.view.localcourse.view.ImageLoaderConfig;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.allenex.app.xiandishui.widget.EmptyViewLayout;
import com.allenex.app.xiandishui.widget.SelectYearPopupwindow.SelectYearPopwindow;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshBase;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import static com.allenex.app.xiandishui.view.exams.common.Constants.EXAM_TAG_ABILITY;

public class MyExamActivity extends BaseActivity {

    /**
     * Retries with getDataNormal, so if the network is still missing the error view is shown again
     * rather than a toast.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDataNormal();
        }
    };

    /**
     * Reloads the same way as the error retry; setErrorView hides this button, so it only fires if
     * that setting is changed.
     */
    private View.OnClickListener emptyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getDataNormal();
        }
    };

    /**
     * Swaps between the list, the empty view and the network error view that setErrorView builds
     * around content_ll.
     */
    private EmptyViewLayout mEmptyLayout;
    private LinearLayout content_ll;
    private MyExamAdapter myExamAdapter;
    private PullToRefreshListView exam_myexam_list;

    /**
     * Set only when a tapped row starts a reload; the reply handler opens the exam when it sees it
     * set, and every failure path clears it.
     */
    private boolean isOnItemClick = false;

    private ArrayList<YearInfo> yearList;
    private YearInfo currYear;
    private String userId;
    /**
     * Index into examList of the last tapped row, read later by intentActivity once the reply has
     * arrived.
     */
    private int positionItem;
    private TextView top_title_year;
    private ImageView top_title_right;
    private SelectYearPopwindow selectYearPopwindow;
    /**
     * Created once and then cleared and refilled in place by getCourseListData, so the adapter
     * keeps seeing the same list object.
     */
    private ArrayList<MyExamBean> examList;
    /**
     * Built on the UI thread, so replies are handled there. Message 10021 matches the Task id sent
     * by getData and getDataNormal; message 0 only ends loading and drops any pending tap.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10021:
                    String result = (String) msg.obj;
                    getResponseForCourse(result);
                    break;
                case 0:
                    dismissProgressDialog();
                    isOnItemClick = false;
                    exam_myexam_list.onRefreshComplete();
                    break;
            }
        }

        ;
    };


    /**
     * Success is code 1, which merges the server rows into examList and then, if a tap is pending,
     * calls intentActivity. Any other code only clears the pending tap. A null result or body, or
     * bad JSON, throws into the catch block. The catch also covers intentActivity, so a number
     * parse failure there ends loading here.
     */
    private void getResponseForCourse(String result) {
        try {
            dismissProgressDialog();
            exam_myexam_list.onRefreshComplete();
            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
            if (baseBean == null) {
                isOnItemClick = false;
                return;
            }
            switch (baseBean.getResult().getCode()) {
                // Has no break: after showLoginOtherPlace it falls through to clear the pending
                // tap.
                case 9:
                    showLoginOtherPlace();
                case 2:
                case 0:
                default:
                    isOnItemClick = false;
                    break;
                case 1:
                    mEmptyLayout.showContentView();
                    String body = baseBean.getBody().toString();
                    MyTimeBean myTimeBean = JSON.parseObject(body, MyTimeBean.class);
                    List<MyExamTimeBean> myExamTimeBeans = myTimeBean.getResultList();
                    if (myExamTimeBeans != null)
                        contrastData(myExamTimeBeans);
                    if (isOnItemClick) {
                        isOnItemClick = false;
                        intentActivity();
                    }
                    break;
            }
        } catch (Exception e) {
            dismissProgressDialog();
            isOnItemClick = false;
            exam_myexam_list.onRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * Matches each server entry to local rows by examType equal to type, then copies num,
     * resultCode, score and courseIDS. Server entries with no matching row are ignored, and a
     * later duplicate overwrites an earlier one. Example: with rows [type "2", type "1"] and
     * server [{examType "1", num "3"}], only the formal row gets maxExamNum "3".
     */
    private void contrastData(List<MyExamTimeBean> myExamTimeBeans) {
        for (int i = 0; i < myExamTimeBeans.size(); i++) {
            for (int j = 0; j < examList.size(); j++) {
                if (myExamTimeBeans.get(i).getExamType().equals(examList.get(j).getType())) {
                    examList.get(j).setMaxExamNum(myExamTimeBeans.get(i).getNum());
                    examList.get(j).setResultCode(myExamTimeBeans.get(i).getResultCode());
                    examList.get(j).setScore(myExamTimeBeans.get(i).getScore());
                    examList.get(j).setCourseIDS(myExamTimeBeans.get(i).getCourseIDS());

                }
            }

        }
        myExamAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader is set up before the layout is inflated.
        ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
        setContentView(R.layout.exam_myexam_activity);
        // initDB() builds examList before initView() and initData(), so the adapter is created
        // with a non-null list.
        initDB();
        initView();
        initData();
    }

    /**
     * An empty stored year string leaves currYear as a blank YearInfo, and an empty stored list
     * leaves yearList empty. The call at the end fills examList before initData hands it to the
     * adapter.
     */
    private void initDB() {
        userId = SharedPrefHelper.getInstance().getUserId();
        yearList = new ArrayList<YearInfo>();
        currYear = new YearInfo();
        String yearNow = SharedPrefHelper.getInstance().getCurYear();
        if (!yearNow.isEmpty()) {
            currYear = JSON.parseObject(yearNow, YearInfo.class);
        }
        String listYears = SharedPrefHelper.getInstance().getYearList();
        if (!listYears.isEmpty()) {
            yearList.clear();
            yearList = (ArrayList<YearInfo>) JSON.parseArray(listYears, YearInfo.class);
        }
        getCourseListData();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_text).text(getResources().getText(R.string.exam_myexam_title));
        top_title_right = (ImageView) aq.id(R.id.top_title_right).clicked(this).visible().getView();
        content_ll = (LinearLayout) aq.id(R.id.content_ll).clicked(this).visible().getView();
        exam_myexam_list = (PullToRefreshListView) findViewById(R.id.exam_myexam_list);
        // Every row stays tappable; selection state is not used by the click logic.
        exam_myexam_list.getRefreshableView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        top_title_year = aq.id(R.id.top_title_year).clicked(this).visible().getTextView();
        // onItemClickListener is declared further down but is an instance field initializer, so it
        // is already set when onCreate runs.
        selectYearPopwindow = new SelectYearPopwindow(this, top_title_right, top_title_right, onItemClickListener);
        // Must come after content_ll is found, because EmptyViewLayout wraps that view.
        setErrorView();
    }

    /**
     * Reloads currYear from preferences, so the year popup must persist its choice first. Rows are
     * rebuilt, which resets the merged server values until the reply arrives. A request is sent
     * only for a year whose isPay is "1" and that has at least one exam. Without network it shows
     * a toast instead of the error view.
     */
    private void getData() {
        String yearNow = SharedPrefHelper.getInstance().getCurYear();
        if (!yearNow.isEmpty()) {
            currYear = JSON.parseObject(yearNow, YearInfo.class);
        }
        setYearShow();
        getCourseListData();
        if (currYear.getIsPay() != null && currYear.getIsPay().equals("1")) {
            // The year needs neither exam, so no request is made and the empty view is shown.
            if (examList.size() == 0) {
                mEmptyLayout.showEmpty();
                exam_myexam_list.onRefreshComplete();
                dismissProgressDialog();
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showAppMsg(getResources().getString(R.string.net_error));
                exam_myexam_list.onRefreshComplete();
                dismissProgressDialog();
            } else {
                String type = "";
                // Builds a comma-separated type list in examList order. With both exams required
                // it is "2,1", and with only the formal exam it is "1".
                for (int i = 0; i < examList.size(); i++) {
                    if (i == examList.size() - 1) {
                        type += examList.get(i).getType();
                    } else {
                        type += examList.get(i).getType() + ",";
                    }
                }
                String courseID = "";
                // The id 10021 routes the reply to getResponseForCourse through the handler;
                // courseID is sent empty.
                Task ts_message = new Task(10021, URLs.getExamTime(userId, currYear.getYearName(), type, courseID));
                ApiClient.getData(ts_message, handler);
            }
        } else {
            dismissProgressDialog();
            exam_myexam_list.onRefreshComplete();
            mEmptyLayout.showEmpty();
            showAppMsg(getResources().getString(R.string.main_net_error));
        }
    }

    /**
     * Same flow as getData except that a missing network shows the error view, whose retry button
     * calls back here.
     */
    private void getDataNormal() {
        String yearNow = SharedPrefHelper.getInstance().getCurYear();
        if (!yearNow.isEmpty()) {
            currYear = JSON.parseObject(yearNow, YearInfo.class);
        }
        setYearShow();
        getCourseListData();
        if (currYear.getIsPay() != null && currYear.getIsPay().equals("1")) {
            if (examList.size() == 0) {
                mEmptyLayout.showEmpty();
                exam_myexam_list.onRefreshComplete();
                dismissProgressDialog();
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                mEmptyLayout.showError();
                exam_myexam_list.onRefreshComplete();
                dismissProgressDialog();
            } else {
                String type = "";
                for (int i = 0; i < examList.size(); i++) {
                    if (i == examList.size() - 1) {
                        type += examList.get(i).getType();
                    } else {
                        type += examList.get(i).getType() + ",";
                    }
                }
                String courseID = "";
                Task ts_message = new Task(10021, URLs.getExamTime(userId, currYear.getYearName(), type, courseID));
                ApiClient.getData(ts_message, handler);
            }
        } else {
            dismissProgressDialog();
            exam_myexam_list.onRefreshComplete();
            mEmptyLayout.showEmpty();
            showAppMsg(getResources().getString(R.string.main_net_error));
        }
    }

    /**
     * The fresh rows replace the old ones inside the same list instance, so the adapter stays
     * bound to it.
     */
    private void getCourseListData() {
        List<MyExamBean> newExamList = getExamDatalist();
        if (examList == null)
            examList = new ArrayList<MyExamBean>();
        examList.clear();
        if (newExamList != null)
            examList.addAll(newExamList);
    }

    /**
     * The mock exam is always added before the formal exam. The type string and the first-row
     * check in intentActivity depend on that order. A null currYear gives an empty list.
     */
    private List<MyExamBean> getExamDatalist() {
        List<MyExamBean> list = new ArrayList<>();
        if (currYear == null)
            return list;
        if (currYear.getSimulationRequired().equals("1")) {
            MyExamBean myExamBean = new MyExamBean();
            myExamBean.setType("2");
            myExamBean.setExamRequired("1");
            myExamBean.setExamPassScore(currYear.getSimulationPassScore());
            // Placeholder until the server sends a num. If no server entry has type "2", this "0"
            // stays, and intentActivity reports the attempts as used up because 0 < 1.
            myExamBean.setMaxExamNum("0");
            myExamBean.setExamQuestionFrom("");
            // Fixed at "0", so the mock-exam-first check in intentActivity never applies to the
            // mock row itself.
            myExamBean.setPaperFromSimulation("0");
            myExamBean.setExamTotalScore(currYear.getSimulationTotalScore());
            myExamBean.setExamExamMinutes(currYear.getSimulationExamMinutes());
            myExamBean.setExamSingleNum(currYear.getSimulationSingleNum());
            myExamBean.setExamSinglePerScore(currYear.getSimulationSinglePerScore());
            myExamBean.setExamMultiNum(currYear.getSimulationMultiNum());
            myExamBean.setExamMultiPerScore(currYear.getSimulationMultiPerScore());
            myExamBean.setExamJudgeNum(currYear.getSimulationJudgeNum());
            myExamBean.setExamJudgePerScore(currYear.getSimulationJudgePerScore());
            myExamBean.setExamShowAnswer(currYear.getSimulationShowAnswer());
            myExamBean.setExamShowAnswerInfo(currYear.getSimulationShowAnswerInfo());
            list.add(myExamBean);
        }
        if (currYear.getExamRequired().equals("1")) {
            MyExamBean myExamBean = new MyExamBean();
            myExamBean.setType("1");
            myExamBean.setExamRequired("1");
            myExamBean.setExamPassScore(currYear.getExamPassScore());
            myExamBean.setMaxExamNum(currYear.getMaxExamNum());
            myExamBean.setExamQuestionFrom(currYear.getExamQuestionFrom());
            myExamBean.setPaperFromSimulation(currYear.getPaperFromSimulation());
            myExamBean.setExamTotalScore(currYear.getExamTotalScore());
            myExamBean.setExamExamMinutes(currYear.getExamExamMinutes());
            myExamBean.setExamSingleNum(currYear.getExamSingleNum());
            myExamBean.setExamSinglePerScore(currYear.getExamSinglePerScore());
            myExamBean.setExamMultiNum(currYear.getExamMultiNum());
            myExamBean.setExamMultiPerScore(currYear.getExamMultiPerScore());
            myExamBean.setExamJudgeNum(currYear.getExamJudgeNum());
            myExamBean.setExamJudgePerScore(currYear.getExamJudgePerScore());
            myExamBean.setExamShowAnswer(currYear.getExamShowAnswer());
            myExamBean.setExamShowAnswerInfo(currYear.getExamShowAnswerInfo());
            list.add(myExamBean);
        }
        return list;
    }

    /**
     * Prefers showYear when it is non-empty; otherwise shows yearName followed by 年.
     */
    private void setYearShow() {
        if (currYear.getShowYear() != null && !currYear.getShowYear().isEmpty()) {
            top_title_year.setText(currYear.getShowYear());
        } else
            top_title_year.setText(currYear.getYearName() + "年");
    }

    /**
     * Runs only from getResponseForCourse after a merge. It saves the exam tag, type and year
     * number to preferences, then checks resultCode. "0" means attempts are used up, with the
     * message picked by notpassWhattodo ("1" or another value), "2" means passed and "3" means
     * lessons are unfinished. Any other code goes on to the attempt check and launch.
     */
    private void intentActivity() {

        SharedPrefHelper.getInstance().setExamTag(EXAM_TAG_ABILITY);
        SharedPrefHelper.getInstance().setMainTypeId(Integer.valueOf(examList.get(positionItem).getType()));
        SharedPrefHelper.getInstance().setExamId(Integer.valueOf(currYear.getYearName()));
        if (examList.get(positionItem).getResultCode().equals("0")) {
            if (currYear.getNotpassWhattodo() != null && !currYear.getNotpassWhattodo().isEmpty()) {
                if (currYear.getNotpassWhattodo().equals("1"))
                    showAppMsg("请到电脑端重新选课！");
                else
                    showAppMsg("请到电脑端重新缴费！");
            } else
                showAppMsg("您已使用完考试次数！");
        } else if (examList.get(positionItem).getResultCode().equals("2")) {
            showAppMsg("考试已经通过！");
        } else if (examList.get(positionItem).getResultCode().equals("3")) {
            showAppMsg("请您先完成听课要求！");
        } else {
            if (examList.get(positionItem).getType().equals("1")) {
                // For a formal exam whose paper is drawn from the mock exam, this checks the
                // result code of the first list entry when it is the mock exam. getExamDatalist()
                // puts the mock exam first whenever it is required; a year without one has no mock
                // exam to finish first.
                if (!(examList.get(positionItem).getPaperFromSimulation().equals("0")) && examList.get(0).getType().equals("2") && !(examList.get(0).getResultCode().equals("4"))) {
                    showAppMsg("请您先完成模拟考试");
                    return;
                }
                // The pass score saved here comes from the year settings for the chosen type, not
                // from the row.
                SharedPrefHelper.getInstance().setPassScore(currYear.getExamPassScore());
            } else
                SharedPrefHelper.getInstance().setPassScore(currYear.getSimulationPassScore());

            Intent intent = new Intent(this, ExamActivity.class);
            if (positionItem < examList.size()) {
                // "不限" skips the count check. Otherwise the count is parsed: "0" blocks with the
                // used-up message, and "2" goes on to launch.
                if (!(examList.get(positionItem).getMaxExamNum().equals("不限")) && Integer.valueOf(examList.get(positionItem).getMaxExamNum()) < 1) {
                    if (currYear.getNotpassWhattodo() != null && !currYear.getNotpassWhattodo().isEmpty()) {
                        if (currYear.getNotpassWhattodo().equals("1"))
                            showAppMsg("请到电脑端重新选课！");
                        else
                            showAppMsg("请到电脑端重新缴费！");
                    } else
                        showAppMsg("您已使用完考试次数！");
                } else {
                    // examType is always "2". paperUsed carries the row type. quesSource is the
                    // year's paperFromSimulation for the formal exam and "0" for the mock exam.
                    Bundle bundle = new Bundle();
                    bundle.putString("ppID", SharedPrefHelper.getInstance().getPartnerPeriodID());
                    bundle.putString("examYear", currYear.getYearName());
                    bundle.putString("ccID", SharedPrefHelper.getInstance().getCcID());
                    bundle.putString("examType", "2");
                    bundle.putString("paperUsed", examList.get(positionItem).getType());
                    bundle.putString("examRule", examList.get(positionItem).getCourseIDS());
                    if (examList.get(positionItem).getType().equals("1"))
                        bundle.putString("quesSource", currYear.getPaperFromSimulation());
                    else
                        bundle.putString("quesSource", "0");
                    // Appending "" turns the pass score into a string whatever type the getter
                    // returns.
                    bundle.putString("passScore", examList.get(positionItem).getExamPassScore() + "");
                    bundle.putString("examTime", examList.get(positionItem).getExamExamMinutes());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        }
    }

    @Override
    public void initData() {
        setYearShow();

        // Wraps the examList filled by initDB; later reloads only call notifyDataSetChanged on
        // this adapter.
        myExamAdapter = new MyExamAdapter(this, examList);
        exam_myexam_list.setAdapter(myExamAdapter);

        exam_myexam_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        exam_myexam_list.setOnItemClickListener(examItemListener);
        exam_myexam_list.setOnRefreshListener(onRefreshListener);
        showProgressDialog(this);
        // onResume runs after onCreate, so a first open sends this request and then the one from
        // getData in onResume.
        getDataNormal();
    }

    private LocalCourseAdapter.CourseItemClickListener courseItemClickListener = new LocalCourseAdapter.CourseItemClickListener() {
        @Override
        public void courseClick(int position) {

        }
    };

    /*year popwindow listener*/
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes yearList, so the popup must list yearList in that same order, which
            // showPop is given.
            if (parent.getItemAtPosition(position) == null)
                return;
            currYear = yearList.get(position);
            setYearShow();
            // getData reads currYear back from preferences, so without this save the chosen year
            // would be replaced by the stored one.
            SharedPrefHelper.getInstance().setCurYear(JSON.toJSONString(currYear));
            selectYearPopwindow.dissmissPop();
            showProgressDialog(MyExamActivity.this);
            SharedPrefHelper.getInstance().setMainIsUpdate(true);
            getData();
        }
    };

    private AdapterView.OnItemClickListener examItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getItemAtPosition(position) == null)
                return;
            // The row id is used directly as an index into examList, so rows must map one-to-one
            // onto examList in order.
            positionItem = (int) id;
            // The formal exam opens only if the score is empty or below the pass score. Example:
            // pass "60" and score "75" does nothing; score "50" reloads and then opens.
            if (examList.get((int) id).getType().equals("1")) {
                SharedPrefHelper.getInstance().setExaminationTittle("正式考试");
                // a formal exam that is already passed is not opened again
                if (examList.get((int) id).getScore() == null || examList.get((int) id).getScore().isEmpty() ||
                        !(Float.valueOf(examList.get((int) id).getExamPassScore()) <= Float.valueOf(examList.get((int) id).getScore()))) {
                    // The launch decision waits for the reload so that intentActivity sees current
                    // attempts and result codes.
                    isOnItemClick = true;
                    showProgressDialog(MyExamActivity.this);
                    getData();
                }
            } else {
                SharedPrefHelper.getInstance().setExaminationTittle("模拟考试");
                isOnItemClick = true;
                showProgressDialog(MyExamActivity.this);
                getData();
            }
        }
    };

    /*pull refreshList  listener*/
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Ends the pull animation at once; getData then runs its own loading and finish steps.
            exam_myexam_list.onRefreshComplete();
            getData();
        }
    };

    @Override
    public void onClick(View v) {
        // The year text and the right icon both open the same year popup over yearList.
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;
            case R.id.top_title_right:
                selectYearPopwindow.showPop(yearList, currYear);
                break;
            case R.id.top_title_year:
                selectYearPopwindow.showPop(yearList, currYear);
                break;
        }
    }

    /**
     * The network error view retries with getDataNormal. The empty view shows a hint to choose
     * courses, with its button and message hidden.
     */
    private void setErrorView() {
        mEmptyLayout = new EmptyViewLayout(this, content_ll);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.app_view_error_allenex, null);
        ViewGroup dataError = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.error_empty, null);
        dataError.setVisibility(View.VISIBLE);
        ((TextView) dataError.findViewById(R.id.hint_tv)).setText("您还未选课，快去选课吧！");
        mEmptyLayout.setNetErrorView(viewGroup);
        mEmptyLayout.setDataEmptyView(dataError);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyButtonClickListener(emptyButtonClickListener);
        mEmptyLayout.setEmptyMessage("");
        mEmptyLayout.setShowEmptyButton(false);
    }

    @Override
    protected void onResume() {
        // Reloads each time the activity comes back to the front, for example after ExamActivity
        // closes, so new scores and remaining attempts appear.
        super.onResume();
        showProgressDialog(MyExamActivity.this);
        getData();
    }
}
