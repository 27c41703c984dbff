/*
 * Runs the home screen: it shows credit progress for the selected study year, a side drawer of
 * navigation entries and a year picker, and it uploads stored study logs and offers to resume
 * pending downloads. At startup it loads the saved current year and a cached home page for the
 * user and year from a local table, then requests the home page from the server. The reply arrives
 * on the handler with what 5, is drawn by setViewInfo and is cached again. The current year is
 * kept as JSON in shared preferences, and most methods reload it from there before use, so any
 * change must be saved there first. Offline or on failure, a paid year falls back to the cached
 * page and an unpaid year shows the empty view. Study log upload groups the local log table into
 * one payload, sends it as task 302 and, depending on the reply, zeroes the watched time of the
 * logs that were sent.
 */
package com.allenex.app.xiandishui.view.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.app.AppManager;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.util.UUIDUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.api.bean.BaseBean;
import com.allenex.app.xiandishui.app.AppConfig;
import com.allenex.app.xiandishui.app.AppContext;
import com.allenex.app.xiandishui.app.BaseFragmentActivity;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.download.DownloadExcutor;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.utils.CryptoUtil;
import com.allenex.app.xiandishui.view.exams.activity.MyExamActivity;
import com.allenex.app.xiandishui.view.localcourse.LocalCourseActivity;
import com.allenex.app.xiandishui.view.main.bean.CourseCenter;
import com.allenex.app.xiandishui.view.main.bean.MyCourseCenter;
import com.allenex.app.xiandishui.view.main.db.CourseCenterDB;
import com.allenex.app.xiandishui.view.main.view.CircleProgressView;
import com.allenex.app.xiandishui.view.mycourse.MyCourseActivity;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.view.play.bean.CwStudyLog;
import com.allenex.app.xiandishui.view.play.bean.ListenStr;
import com.allenex.app.xiandishui.view.play.bean.StudyLogError;
import com.allenex.app.xiandishui.view.play.bean.VideoStr;
import com.allenex.app.xiandishui.view.play.bean.YearStr;
import com.allenex.app.xiandishui.view.play.db.CwStudyLogDB;
import com.allenex.app.xiandishui.view.seleccourse.SelectCourseActivity;
import com.allenex.app.xiandishui.view.setting.SettingActivity;
import com.allenex.app.xiandishui.view.setting.update.utils.NetWorkUtils;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.allenex.app.xiandishui.widget.EmptyViewLayout;
import com.allenex.app.xiandishui.widget.SelectYearPopupwindow.SelectYearPopwindow;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshBase;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The activity is the click listener for every view registered with clicked(this), and onClick
 * dispatches on the view id.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseFragmentActivity {

    private DrawerLayout mDrawerLayout;
    private ImageView top_title_right;
    private SelectYearPopwindow selectYearPopwindow;
    /**
     * Years offered by the picker, in the order the popup lists them, since a pick at position i
     * reads yearList.get(i); refilled from each successful home page reply and saved to
     * preferences as JSON.
     */
    private ArrayList<YearInfo> yearList;
    /**
     * Selected year. Preferences hold the saved copy as JSON, and getData, checkDB and setViewInfo
     * reload it from there, so a new choice must be saved before those run.
     */
    private YearInfo currYear;
    private LinearLayout circle_heighe_ll;
    private CircleProgressView main_circleView;
    private TextView score_request_tv, main_need_test_tv, score_request_title_tv, score_checked_title_tv;
    private TextView score_checked_tv, main_my_score_tv, main_my_score_company_tv, main_all_score_tv, main_all_score_company_tv;
    private TextView main_last_learned_tv, top_title_year;
    /**
     * Downloads offered for resuming: the one in progress first, then the waiting ones, filled by
     * checkDownloadStatus.
     */
    private List<CourseWare> donwloadList;
    private EmptyViewLayout mEmptyLayout;
    /**
     * Parsed home page for the current year, taken from the cache row or the latest server reply;
     * null until either is available.
     */
    private CourseCenter courseCenter;
    private CourseCenterDB courseCenterDB;
    /**
     * Cached row for the user and current year, whose data info holds the raw home page body; null
     * means no cached page exists.
     */
    private MyCourseCenter myCourseCenter;
    /**
     * Set to an empty string after logout, so later home page requests and cache lookups use an
     * empty id.
     */
    private String userID;
    private DownloadDB db;
    MaterialDialog mMaterialDialog;
    private boolean isLogin;
    private PullToRefreshScrollView main_prsv;
    /**
     * Created only by doSync, and only when a network is available; getListenStr and the sync
     * reply in the handler use it.
     */
    CwStudyLogDB cwStudyLogDB;
    /**
     * Logs included in the last upload payload, kept so the task 302 reply can update the same
     * rows; cleared after that reply.
     */
    List<CwStudyLog> cwStudyLogList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Order matters: initDB loads the cached page that initData draws, initView creates the
        // views and the download table that initData and checkDownloadStatus use, and doSync
        // creates the study log table before building its payload.
        initDB();
        initView();
        initData();
        doSync();
        checkDownloadStatus();
    }

    /**
     * Loads the saved current year and year list from preferences and, when a cached home page
     * exists for the user and that year, parses it into courseCenter. Needs either a saved current
     * year or a non-empty saved year list, because with neither, yearList.get(0) has no element to
     * return.
     */
    private void initDB() {
        yearList = new ArrayList<YearInfo>();
        userID = SharedPrefHelper.getInstance().getUserId();
        courseCenterDB = new CourseCenterDB(this);

        String currentYear = SharedPrefHelper.getInstance().getCurYear();
        if (!currentYear.isEmpty()) {
            currYear = JSON.parseObject(SharedPrefHelper.getInstance().getCurYear(), YearInfo.class);
        }
        String listYears = SharedPrefHelper.getInstance().getYearList();
        if (!listYears.isEmpty()) {
            yearList = (ArrayList<YearInfo>) JSON.parseArray(listYears, YearInfo.class);
        }

        // With no saved current year, the first listed year becomes current and is saved, so later
        // reloads from preferences find it.
        if (currYear == null) {
            currYear = yearList.get(0);
            if (currYear != null) {
                SharedPrefHelper.getInstance().setCurYear(JSON.toJSONString(currYear));
            }
        }

        // The cache is keyed by user id and year name, so switching the year or the user reads a
        // different row.
        myCourseCenter = courseCenterDB.findByUserIdAndYear(userID, currYear.getYearName());
        if (myCourseCenter != null) {
            courseCenter = JSON.parseObject(myCourseCenter.getDataInfo(), CourseCenter.class);
        }
    }

    /**
     * Refreshes currYear from preferences and reloads the cached page for it. When no row exists,
     * courseCenter keeps its previous value, so callers test myCourseCenter, not courseCenter.
     */
    private void checkDB() {
        String currentYear = SharedPrefHelper.getInstance().getCurYear();
        if (!currentYear.isEmpty()) {
            currYear = JSON.parseObject(SharedPrefHelper.getInstance().getCurYear(), YearInfo.class);
        }
        myCourseCenter = courseCenterDB.findByUserIdAndYear(userID, currYear.getYearName());
        if (myCourseCenter != null) {
            courseCenter = JSON.parseObject(myCourseCenter.getDataInfo(), CourseCenter.class);
        }
    }

    /**
     * Binds views, registers click handlers and prepares the pull-to-refresh, the drawer, the year
     * popup and the empty/error overlay; no home page data is read here.
     */
    @Override
    public void initView() {
        db = new DownloadDB(this);
        circle_heighe_ll = (LinearLayout) findViewById(R.id.circle_heighe_ll);
        main_circleView = (CircleProgressView) findViewById(R.id.main_circleView);
        // The circle starts at 0 of 100; setViewInfo later sets it to studied credits as a
        // percentage of selected credits.
        main_circleView.setMaxValue(100f);
        main_circleView.setUnit("%");
        main_circleView.setValue(0f);
        main_circleView.setTextColor(getResources().getColor(R.color.main_common_font));
        main_circleView.setShowUnit(false);

        main_last_learned_tv = (TextView) findViewById(R.id.main_last_learned_tv);//继续按钮，上次学习距离标题
        score_request_tv = (TextView) findViewById(R.id.score_request_tv);//要求总学分
        score_checked_tv = (TextView) findViewById(R.id.score_checked_tv);//已选总学分
        score_request_title_tv = (TextView) findViewById(R.id.score_request_title_tv);//要求总学分标题
        score_checked_title_tv = (TextView) findViewById(R.id.score_checked_title_tv);//已选总学分标题
        main_all_score_tv = (TextView) findViewById(R.id.main_all_score_tv);//待学学分
        main_my_score_tv = (TextView) findViewById(R.id.main_my_score_tv);//已学学分
        main_need_test_tv = (TextView) findViewById(R.id.main_need_test_tv); //是否需要考试
        main_all_score_company_tv = (TextView) findViewById(R.id.main_all_score_company_tv);//待学学分单位
        main_my_score_company_tv = (TextView) findViewById(R.id.main_my_score_company_tv);//已学学分单位

        // A saved partner name is also shown in the drawer at slid_partner_name.
        String titleName = SharedPrefHelper.getInstance().getPartnerName();
        if (titleName == null || titleName.equals("")) {
            aq.id(R.id.top_title_text).text(getResources().getText(R.string.main_top_title));
        } else {
            aq.id(R.id.slid_partner_name).text(titleName);
            aq.id(R.id.top_title_text).text(getResources().getText(R.string.main_top_title));
        }
        aq.id(R.id.top_title_left).image(R.drawable.ic_menu).clicked(this).visible();
        top_title_right = (ImageView) aq.id(R.id.top_title_right).image(R.drawable.mylesson_top_arrow_down_normal).clicked(this).visible().getView();
        top_title_year = aq.id(R.id.top_title_year).clicked(this).visible().getTextView();

        aq.id(R.id.main_drawer_top_layout).clicked(this);
        aq.id(R.id.setting_layout).clicked(this);
        aq.id(R.id.offline_class_layout).clicked(this);
        aq.id(R.id.my_class_layout).clicked(this);
        aq.id(R.id.my_selectcourse_layout).clicked(this);
        aq.id(R.id.my_center_layout).clicked(this);
        aq.id(R.id.exit_layout).clicked(this);
        aq.id(R.id.main_continue_ll).clicked(this);
        aq.id(R.id.main_my_class_ll).clicked(this);
        aq.id(R.id.exam_layout).clicked(this);


        main_prsv = (PullToRefreshScrollView) findViewById(R.id.main_prsv);
        // Pulling down reloads through getData, which reads the current year from preferences and
        // shows no extra progress dialog.
        main_prsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });

        setupDrawerLayout();

        // Picks made in the popup arrive at onItemClickListener.
        selectYearPopwindow = new SelectYearPopwindow(this, top_title_right, top_title_right,onItemClickListener);

        // Overlay over the scroll view that switches between the error layout, the empty layout
        // and the real content. Retries from the error layout go to mErrorClickListener, and the
        // empty message and empty button are turned off.
        mEmptyLayout = new EmptyViewLayout(this, main_prsv);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.app_view_error_allenex, null);
        ViewGroup dataEmpty = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.app_view_data_empty_allenex, null);
        mEmptyLayout.setNetErrorView(viewGroup);
        mEmptyLayout.setDataEmptyView(dataEmpty);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyButtonClickListener(emptyButtonClickListener);
        mEmptyLayout.setEmptyMessage("");
        mEmptyLayout.setShowEmptyButton(false);
    }

    /**
     * Shows the year's display name, or falls back to its name plus the 年 suffix; for example, a
     * year named 2020 with no display name shows 2020年.
     */
    private void setYearShow() {
        if (currYear.getShowYear() != null && !currYear.getShowYear().isEmpty()) {
            top_title_year.setText(currYear.getShowYear());
        } else {
            top_title_year.setText(currYear.getYearName() + "年");
        }
    }

    /**
     * 通过侧边栏滑动打开或关闭slidemenu
     */
    private void setupDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The right-hand drawer starts locked open; the listener below locks it closed once any
        // drawer closes, after which a swipe no longer opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.RIGHT);
        initEvents();
    }

    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

    }

    /**
     * Draws the cached page first, so content appears before the network answers. It then sets the
     * drawer header for the logged-in or logged-out state and starts a load behind the progress
     * dialog. Also called after logout to redraw the drawer.
     */
    @Override
    public void initData() {
        if (courseCenter != null) {
            setViewInfo(courseCenter);
        }
        isLogin = SharedPrefHelper.getInstance().isLogin();
        if (isLogin) {
            String username = SharedPrefHelper.getInstance().getLoginUsername();
            aq.id(R.id.avatar).image(R.drawable.user_login_logo);
            aq.id(R.id.username).text(username).enabled(false);
            // While logged in, the drawer header is disabled; logged out, it is enabled again and
            // the exit entry is hidden.
            aq.id(R.id.main_drawer_top_layout).enabled(false);
            aq.id(R.id.exit_layout).visible().clicked(this);
        } else {
            aq.id(R.id.avatar).image(R.drawable.user_unlogin);
            aq.id(R.id.username).text("未登录").enabled(true);
            aq.id(R.id.main_drawer_top_layout).enabled(true);
            aq.id(R.id.exit_layout).gone();
        }
        showProgressDialog(this);
        getData();
    }

    /**
     * Chooses the load path from the current year's pay flag and the network state. Offline, a
     * year whose isPay is "1" shows the cached page with a network message, or the error view when
     * nothing is cached, and any other year shows the empty view. Online, both kinds of year
     * request the home page as task 5, answered through the handler. Offline paths stop the
     * refresh indicator and the dialog here; online ones do it in getResponseForCourse or
     * setErrorData.
     */
    public void getData() {
        String yearNow = SharedPrefHelper.getInstance().getCurYear();
        if (!yearNow.isEmpty()) {
            currYear = JSON.parseObject(yearNow, YearInfo.class);
        }
        // The title is updated before the request, so the chosen year shows even if the load
        // fails.
        setYearShow();
        if(currYear.getIsPay()!=null&&currYear.getIsPay().equals("1")) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                checkDB();
                if (myCourseCenter == null) {
                    mEmptyLayout.showError();
                } else {
                    showAppMsg(getResources().getString(R.string.main_net_error));
                    setViewInfo(courseCenter);
                    mEmptyLayout.showContentView();
                }
                main_prsv.onRefreshComplete();
                dismissProgressDialog();
            } else {
                Task ts_message = new Task(5, URLs.homePage(userID, currYear.getYearName()));
                ApiClient.getData(ts_message, handler);
            }
        }else{
            if(!NetworkUtil.isNetworkAvailable(this)) {
                dismissProgressDialog();
                main_prsv.onRefreshComplete();
                mEmptyLayout.showEmpty();
                showAppMsg(getResources().getString(R.string.main_net_error));
            }else{
                Task ts_message = new Task(5, URLs.homePage(userID, currYear.getYearName()));
                ApiClient.getData(ts_message, handler);
            }
        }
    }

    /**
     * What values mean: 5 is the home page reply, 0 is a failed request (arg1 is its task id), and
     * 302 is the study log sync reply.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // The home page reply text goes to getResponseForCourse, which also handles
                    // parse failures.
                    getResponseForCourse((String) msg.obj);
                    break;
                case 0:
                    // A failed study log sync (task 302) leaves the home page as it is.
                    if (msg.arg1 == 302) {
                        break;
                    }
                    // Home page failures reuse the offline fallback in setErrorData.
                    dismissProgressDialog();
                    setErrorData();
                    break;
                case 302:
                    BaseBean baseBean = null;
                    try {
                        baseBean = JSON.parseObject(msg.obj.toString(), BaseBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A result code of 1 means the upload was accepted. Watched time on every
                    // uploaded log is then reset to 0 and saved; an unreadable reply leaves them.
                    if (baseBean != null && baseBean.getResult().getCode() == 1) {
                        LogUtils.d("同步成功！");
                        for (CwStudyLog cwStudyLog : cwStudyLogList) {
                            cwStudyLog.setWatchedAt(0);
                            cwStudyLogDB.update(cwStudyLog);
                        }
                    } else {
                        // On failure the server may return an errorList that identifies logs by
                        // course code, video id and user code. A log in that list keeps its
                        // watched time for the next sync; every other log ends with 0.
                        if (baseBean != null && baseBean.getBody() != null && baseBean.getBody().getJSONArray("errorList") != null) {
                            List<StudyLogError> studyLogErrors = JSON.parseArray(baseBean.getBody().getJSONArray("errorList").toString(), StudyLogError.class);
                            // The label lets a matched log skip to the next log without reaching
                            // the reset below.
                            logs:
                            for (CwStudyLog cwStudyLog : cwStudyLogList) {
                                for (StudyLogError studyLogError : studyLogErrors) {
                                    // A log matches only when all three pairs are equal. For
                                    // example, a log for curriculum A, video v2 and user u1
                                    // matches an error for A, v2, u1, while the same curriculum
                                    // and video under another user is still reset.
                                    if (cwStudyLog.getCurriculumId().equals(studyLogError.getCwCode()) && cwStudyLog.getCwid().equals(studyLogError.getVideoID())
                                            && cwStudyLog.getUserId().equals(studyLogError.getUserCode())) {
                                        continue logs;
                                    }
                                }
                                cwStudyLog.setWatchedAt(0);
                                cwStudyLogDB.update(cwStudyLog);
                            }
                        }
                        LogUtils.d("同步失败！");
                    }
                    // Clearing after either outcome stops a later reply from touching these rows;
                    // the next doSync rebuilds the list from the table.
                    cwStudyLogList.clear();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A retry from the error view shows the progress dialog and reloads.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProgressDialog(MainActivity.this);
            getData();
        }
    };
    private View.OnClickListener emptyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };


    /**
     * Position i is applied to yearList directly, so the popup must list years in yearList order.
     * The year is saved to preferences before getData, because getData reloads currYear from there
     * and would otherwise revert to the earlier year.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (adapterView.getItemAtPosition(i) != null) {
                currYear = yearList.get(i);
                setYearShow();
                SharedPrefHelper.getInstance().setCurYear(JSON.toJSONString(currYear));
                selectYearPopwindow.dissmissPop();
                showProgressDialog(MainActivity.this);
                getData();
            }
        }
    };

    /**
     * Fallback after a failed or rejected home page load, matching the offline branches of
     * getData: a paid year shows its cached page or the error view, and any other year shows the
     * empty view. Unlike the offline branch of getData, it shows the network message only when a
     * cached page is drawn.
     */
    private void setErrorData() {
        if(currYear.getIsPay()!=null&&currYear.getIsPay().equals("1")) {
            checkDB();
            if (myCourseCenter == null) {
                mEmptyLayout.showError();
            } else {
                showAppMsg(getResources().getString(R.string.main_net_error));
                setViewInfo(courseCenter);
                mEmptyLayout.showContentView();
            }
            main_prsv.onRefreshComplete();
            dismissProgressDialog();
        }else{
            dismissProgressDialog();
            main_prsv.onRefreshComplete();
            mEmptyLayout.showEmpty();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * The left title button opens the left drawer, the arrow and the year label both open the year
     * picker with the current list and year, and the drawer and page entries start their screens.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_title_left:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.top_title_right://选择年份
                selectYearPopwindow.showPop(yearList, currYear);
                break;
            case R.id.main_my_class_ll://我的课程
                Intent intent1 = new Intent(this, MyCourseActivity.class);
                startActivity(intent1);
                break;
            case R.id.main_continue_ll://继续学习
                // Resuming needs both the last courseware name and code. The Course sent to
                // PlayActivity carries only name, code, credit, image and teacher, serialized to
                // JSON under the course key. Without them, the label switches to the no-course
                // text and MyCourseActivity opens instead.
                if (courseCenter != null && courseCenter.getCwName() != null && !courseCenter.getCwName().isEmpty() && courseCenter.getCwCode() != null && !courseCenter.getCwCode().isEmpty()) {
                    main_last_learned_tv.setText(courseCenter.getCwName());
                    intent = new Intent(this, PlayActivity.class);
                    Course lastCourse = new Course();
                    lastCourse.setCwName(courseCenter.getCwName());
                    lastCourse.setCwCode(courseCenter.getCwCode());
                    lastCourse.setCourseCredit(courseCenter.getCourseCredit());
                    lastCourse.setCourseImg(courseCenter.getCourseImg());
                    lastCourse.setCourseTeacher(courseCenter.getCourseTeacher());
                    intent.putExtra("course", JSON.toJSONString(lastCourse));
                    startActivity(intent);
                } else {
                    main_last_learned_tv.setText(getResources().getString(R.string.main_continue_no));
                    Intent intent2 = new Intent(this, MyCourseActivity.class);
                    startActivity(intent2);
                }

                break;
            case R.id.my_center_layout://我的中心
                // This entry is the current screen, so it only closes the drawers.
                mDrawerLayout.closeDrawers();
                break;
            case R.id.my_selectcourse_layout://选课中心
                intent = new Intent(this, SelectCourseActivity.class);
                startActivity(intent);
                break;
            case R.id.my_class_layout:// 我的课程
                Intent myCourse = new Intent(this, MyCourseActivity.class);
                startActivity(myCourse);
                break;
            case R.id.offline_class_layout://我的离线课程
                Intent intent_offline = new Intent(this, LocalCourseActivity.class);
                startActivity(intent_offline);
                break;
            case R.id.exam_layout://我的考试
                Intent intent_exam = new Intent(this, MyExamActivity.class);
                startActivity(intent_exam);
                break;
            case R.id.setting_layout://设置中心
                Intent intent2 = new Intent(this, SettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.exit_layout://退出登录
                exitLogin();
                break;
            case R.id.top_title_year:
                selectYearPopwindow.showPop(yearList, currYear);
            default:
                break;
        }

    }


    /**
     * 去市场评论
     */
    private void giveFavor() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // Asks for confirmation. Confirming clears the login flag and the user id in both
        // preferences and the field, then initData redraws the drawer as logged out and reloads
        // with the empty id. Cancel only closes the dialog.
        mMaterialDialog = new MaterialDialog(MainActivity.this)
                .setTitle("退出登录?")
                .setMessage("确定退出登录？")
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        isLogin = false;
                        SharedPrefHelper.getInstance().setIsLogin(false);
                        SharedPrefHelper.getInstance().setUserId("");
                        userID = "";
                        initData();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * 手机物理back键的监听
     */
    @Override
    public void onBackPressed() {
        // Back goes to AppManager's AppExit instead of the default handling, which would finish
        // only this activity.
        AppManager.getAppManager().AppExit(this);
    }


    @Override
    protected void onResume() {
        // Reloads on every return to the front, including right after onCreate, then clears the
        // main-update flag in preferences.
        super.onResume();
        getData();
        SharedPrefHelper.getInstance().setMainIsUpdate(false);
    }

    /**
     * 我的课程，首页
     */
    private void getResponseForCourse(String str) {
        try {

            dismissProgressDialog();
            main_prsv.onRefreshComplete();


            BaseBean baseBean = JSON.parseObject(str, BaseBean.class);
            if(baseBean==null){
                setErrorData();
                return;
            }
            switch (baseBean.getResult().getCode()) {
                case 1:
                    String body = baseBean.getBody().toString();
                    courseCenter = JSON.parseObject(body, CourseCenter.class);
                    SharedPrefHelper.getInstance().setCreditType(courseCenter.getCreditType());
                    SharedPrefHelper.getInstance().setPartnerPeriodID(courseCenter.getPartnerPeriodID());
                    SharedPrefHelper.getInstance().setCcID(courseCenter.getCcID());
                    yearList.clear();
                    // The server's year list replaces the local one, and currYear is swapped for
                    // the entry with the same year name, so its isPay and showPracticeScore come
                    // from the fresh reply. For example, a saved year 2021 with isPay "0" becomes
                    // paid when the server's 2021 entry has isPay "1".
                    yearList.addAll(courseCenter.getYearList());
                    //年份显示相关
                    if (yearList != null && yearList.size() != 0) {
                        SharedPrefHelper.getInstance().setYearList(JSON.toJSONString(yearList));
                        for (int i = 0; i < yearList.size(); i++) {
                            if (yearList.get(i).getYearName().equals(currYear.getYearName())) {
                                currYear = yearList.get(i);
                                SharedPrefHelper.getInstance().setCurYear(JSON.toJSONString(currYear));
                            }
                        }
                    }
                    SharedPrefHelper.getInstance().setIsShowPracticeScore(currYear.isShowPracticeScore());
                    // Paid years show the content and others show the empty layout, though the
                    // page is still drawn and cached below.
                    if(currYear.getIsPay().equals("1")) {
                        mEmptyLayout.showContentView();
                    }else {
                        mEmptyLayout.showEmpty();
                    }
                    SharedPrefHelper.getInstance().setYearList(JSON.toJSONString(courseCenter.getYearList()));
                    setViewInfo(courseCenter);
                    // Any existing row for this user and year is deleted before the new body is
                    // inserted, so this path keeps one row per user and year.
                    MyCourseCenter dbBean = new MyCourseCenter();
                    MyCourseCenter findDBBean = courseCenterDB.findByUserIdAndYear(userID, currYear.getYearName());
                    if (findDBBean != null) {
                        courseCenterDB.delete(findDBBean);
                    }
                    dbBean.setDataInfo(body);
                    dbBean.setUserId(userID);
                    dbBean.setCurYear(currYear.getYearName());
                    courseCenterDB.insert(dbBean);
                    break;
                case 9://登录信息有更改
                    showLoginOtherPlace();
                    break;
                default:
                    setErrorData();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            setErrorData();
        }
    }

    /**
     * Fills the credit views from a home page. Credits arrive as numeric strings, and
     * Float.valueOf throws on text that is not a number. Remaining credits are selected minus
     * studied, floored at 0 and shown with one decimal: 12.5 selected and 4 studied show 8.5
     * remaining and a circle at 32.
     */
    private void setViewInfo(CourseCenter courseCenter) {

        // Reloads the saved year so the title matches the latest choice even when drawing cached
        // data.
        String yearInfo = SharedPrefHelper.getInstance().getCurYear();
        if (!yearInfo.isEmpty()) {
            currYear = JSON.parseObject(yearInfo, YearInfo.class);
        }
        setYearShow();
        score_request_tv.setText(courseCenter.getCreditTotalNeed());
        score_checked_tv.setText(courseCenter.getCreditSelect());
        main_my_score_tv.setText(courseCenter.getCreditStudy());
        float all = Float.valueOf(courseCenter.getCreditSelect());
        float mine = Float.valueOf(courseCenter.getCreditStudy());
        float mineall = all - mine;
        if (mineall < 0) {
            mineall = 0;
        }
        main_all_score_tv.setText(new DecimalFormat("##0.0").format(mineall));

        // Credit type 1, 2 or 3 picks the unit string for both totals and the two titles; for
        // example, type 2 builds the titles as that unit plus 要求 and 已选 plus that unit. Any other
        // value leaves the previous texts.
        if (courseCenter.getCreditType().equals("1")) {
            main_all_score_company_tv.setText(getResources().getString(R.string.credit_type_1));
            main_my_score_company_tv.setText(getResources().getString(R.string.credit_type_1));
            score_request_title_tv.setText(getResources().getString(R.string.credit_type_1) + "要求");
            score_checked_title_tv.setText("已选" + getResources().getString(R.string.credit_type_1));
        } else if (courseCenter.getCreditType().equals("2")) {
            main_all_score_company_tv.setText(getResources().getString(R.string.credit_type_2));
            main_my_score_company_tv.setText(getResources().getString(R.string.credit_type_2));
            score_request_title_tv.setText(getResources().getString(R.string.credit_type_2) + "要求");
            score_checked_title_tv.setText("已选" + getResources().getString(R.string.credit_type_2));
        } else if (courseCenter.getCreditType().equals("3")) {
            main_all_score_company_tv.setText(getResources().getString(R.string.credit_type_3));
            main_my_score_company_tv.setText(getResources().getString(R.string.credit_type_3));
            score_request_title_tv.setText(getResources().getString(R.string.credit_type_3) + "要求");
            score_checked_title_tv.setText("已选" + getResources().getString(R.string.credit_type_3));
        }

        if (courseCenter.getCwName() != null && !courseCenter.getCwName().isEmpty()) {
            main_last_learned_tv.setText(courseCenter.getCwName());
        } else {
            main_last_learned_tv.setText(getResources().getString(R.string.main_continue_no));
        }

        // Only an isNeedExam of "1" shows the exam as required.
        if (courseCenter.getIsNeedExam().equals("1")) {
            main_need_test_tv.setText(getResources().getString(R.string.need));
        } else {
            main_need_test_tv.setText(getResources().getString(R.string.no_need));
        }
        String titleName = SharedPrefHelper.getInstance().getPartnerName();
        if (titleName == null || titleName.equals("")) {
            aq.id(R.id.top_title_text).text(getResources().getText(R.string.main_top_title));
        } else {
            aq.id(R.id.top_title_text).text(getResources().getText(R.string.main_top_title));
        }
        checkHeight();
        float mine1 = Float.valueOf(courseCenter.getCreditStudy());
        float all1 = Float.valueOf(courseCenter.getCreditSelect());
        // With no selected credits, the circle shows 0 instead of dividing by zero.
        if (all1 <= 0) {
            main_circleView.setValue(0);
        } else {
            main_circleView.setValue(mine1 / all1 * 100);
        }
    }

    /**
     * Sizes the circle to a square of 95 percent of the container's smaller side; for example, a
     * 400 by 300 container gives 285. Before layout, both sides read 0 and nothing changes, so
     * resizing waits until the container has been measured.
     */
    private void checkHeight() {
        int gao = circle_heighe_ll.getHeight();
        int kuan = circle_heighe_ll.getWidth();
        if (gao > 0 && kuan > 0) {
            double circleN = Math.min(gao, kuan) * 0.95;
            int circleNI = (int) circleN;
            // Layout params are replaced only when the size differs, which avoids a new layout
            // request on every redraw; the cast requires the circle's parent to be a FrameLayout.
            if (main_circleView.getHeight() != circleNI) {
                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) main_circleView.getLayoutParams();
                linearParams.height = (int) circleN;
                linearParams.width = (int) circleN;
                main_circleView.setLayoutParams(linearParams);
                main_circleView.setMaxValue(100f);
                main_circleView.setUnit("%");
                main_circleView.setTextColor(getResources().getColor(R.color.main_common_font));
                main_circleView.setShowUnit(false);
                main_circleView.setVisibility(View.VISIBLE);

            } else {
                main_circleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopDownload();
    }

    /**
     * 停止下载
     */
    private void stopDownload() {
        AppContext.getInstance().isStart = 0;
        DownloadExcutor.getInstance(getApplicationContext()).setFlag(false);

    }


    /**
     * Offers to resume downloads for a logged-in user: the one in progress plus the waiting ones.
     * Network types 1 and 2 ask first; confirming queues each item through AppConfig in list
     * order, and cancelling calls updateState with the paused state. Type 0 pauses without asking,
     * and any other type leaves them as they are.
     */
    private void checkDownloadStatus() {
        if (SharedPrefHelper.getInstance().isLogin()) {
            donwloadList = new ArrayList<CourseWare>();
            CourseWare courseWare = db.findStatusDownloading(SharedPrefHelper.getInstance().getUserId());
            if (courseWare != null) {
                donwloadList.add(courseWare);
            }
            List<CourseWare> list = db.findStatusWating(SharedPrefHelper.getInstance().getUserId());
            if (list != null) {
                donwloadList.addAll(list);
            }
            if (donwloadList != null && donwloadList.size() > 0) {

                NetWorkUtils netWorkUtils = new NetWorkUtils(this);
                if (netWorkUtils.getNetType() == 1) {//是wifi
                    DialogManager.showNormalDialog(this, "您当前连接的wifi，有未完成的下载，要下载吗？", "提示", "取消", "确定",
                            new DialogManager.CustomDialogCloseListener() {

                                @Override
                                public void yesClick() {
                                    for (int i = 0; i < donwloadList.size(); i++) {
                                        AppConfig.getAppConfig(MainActivity.this).download(donwloadList.get(i));
                                    }
                                }

                                @Override
                                public void noClick() {
                                    db.updateState(Constants.STATE_Pause);
                                }
                            });
                } else if (netWorkUtils.getNetType() == 2) {//是数据流量
                    DialogManager.showNormalDialog(this, "您当前连接的3G/4G，有未完成的下载，确定下载吗？", "提示", "取消", "确定",
                            new DialogManager.CustomDialogCloseListener() {

                                @Override
                                public void yesClick() {
                                    for (int i = 0; i < donwloadList.size(); i++) {
                                        AppConfig.getAppConfig(MainActivity.this).download(donwloadList.get(i));
                                    }

                                }

                                @Override
                                public void noClick() {
                                    db.updateState(Constants.STATE_Pause);
                                }
                            });
                } else if (netWorkUtils.getNetType() == 0) {
                    db.updateState(Constants.STATE_Pause);
                }

            }


        }
    }

    /**
     * Uploads locally stored study logs when a network is available. The payload from getListenStr
     * is sent only if it contains videoDtos, which holds once at least one log for the user was
     * grouped; with no logs, the groups list is never set.
     */
    private void doSync() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            cwStudyLogDB = new CwStudyLogDB(this);
            String listenStr = getListenStr();
            if (listenStr.contains("videoDtos")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("deviceType", "1");
                params.put("app", "com.allenex.app.jxjy");
                params.put("appName", "da-jxjy-app");
                params.put("version", "1.0.0");
                params.put("uniqueId", UUIDUtil.getDeviceUUID(this));
                params.put("mobileAccessToken", SharedPrefHelper.getInstance().getAccessToken());
                params.put("listenStr", listenStr);
                // The signature is computed last, over all the other parameters, so it covers them
                // and not itself; a parameter added after this line would not be signed.
                params.put("sign", CryptoUtil.sign(params));
                // Task id 302 routes the reply, or a failure with arg1 302, to the sync branches
                // of the handler.
                Task task = new Task(302, URLs.studyLogSync(), params);
                ApiClient.saveData(task, handler);
            }
        }
    }

    /**
     * Builds the upload payload: the user's code plus the logs from the study log table, grouped
     * by year and curriculum id, with one video entry per log in each group. It also refills
     * cwStudyLogList with every log read, so the reply can update the same rows.
     */
    private String getListenStr() {
        String userCode = SharedPrefHelper.getInstance().getLoginUserCode();
        ListenStr listenStr = new ListenStr();
        listenStr.setUserCode(userCode);

        cwStudyLogList = new ArrayList<>();
        List<YearStr> yearStrs = new ArrayList<>();
        List<CwStudyLog> cwStudyLogs = cwStudyLogDB.queryByUserId(userCode);
        // Counts logs per year-plus-curriculum key; only its keys steer the grouping below.
        HashMap<String, Integer> map = new HashMap<>();
        for (CwStudyLog cwStudyLog : cwStudyLogs) {
            cwStudyLogList.add(cwStudyLog);
            // For example, logs for (2020, A, v1), (2020, A, v2) and (2020, B, v3) give two
            // groups, A holding v1 and v2 and B holding v3, with counts 2 and 1.
            if (map.containsKey(cwStudyLog.getmYear() + cwStudyLog.getCurriculumId())) {
                VideoStr videoStr = new VideoStr();
                videoStr.setCreatedTime(cwStudyLog.getCreatedTime());
                videoStr.setLastUpdateTime(cwStudyLog.getLastUpdateTime());
                // Watched and end times are divided by 1000 for the payload; for example, 90000
                // becomes 90.
                videoStr.setListenTime(cwStudyLog.getWatchedAt() / 1000);
                videoStr.setNowPlayingTime(cwStudyLog.getEndTime() / 1000);
                videoStr.setVideoID(cwStudyLog.getCwid());
                // The existing group is found by curriculum id and year together, matching the key
                // built above.
                for (YearStr yearStr : yearStrs) {
                    if (yearStr.getCwCode().equals(cwStudyLog.getCurriculumId()) && yearStr.getYear().equals(cwStudyLog.getmYear())) {
                        yearStr.getVideoDtos().add(videoStr);
                        map.put(cwStudyLog.getmYear() + cwStudyLog.getCurriculumId(), map.get(cwStudyLog.getmYear() + cwStudyLog.getCurriculumId()) + 1);
                    }
                }
            } else {
                YearStr yearStrNew = new YearStr();
                yearStrNew.setCwCode(cwStudyLog.getCurriculumId());
                yearStrNew.setYear(cwStudyLog.getmYear());
                List<VideoStr> videoStrs = new ArrayList<>();
                VideoStr videoStrNew = new VideoStr();
                videoStrNew.setCreatedTime(cwStudyLog.getCreatedTime());
                videoStrNew.setLastUpdateTime(cwStudyLog.getLastUpdateTime());
                videoStrNew.setListenTime(cwStudyLog.getWatchedAt() / 1000);
                videoStrNew.setNowPlayingTime(cwStudyLog.getEndTime() / 1000);
                videoStrNew.setVideoID(cwStudyLog.getCwid());
                videoStrs.add(videoStrNew);
                yearStrNew.setVideoDtos(videoStrs);
                yearStrs.add(yearStrNew);
                map.put(cwStudyLog.getmYear() + cwStudyLog.getCurriculumId(), 1);
            }
            // Set inside the loop, so with no logs the groups list stays unset.
            listenStr.setListenDtos(yearStrs);

        }
        String listen = JSON.toJSONString(listenStr);
        LogUtils.d("listenStr=" + listen);
        return listen;
    }
}
