/*
 * Shows the signed-in user's courses for the selected year as an expandable list, and routes a
 * tapped course either to playback or to an in-class practice exam. getData reads the current year
 * from SharedPrefHelper and shows nothing unless that year is paid. When paid it either loads the
 * cached copy from MyCourseDB (offline) or requests the list, and the handler delivers the reply
 * to getResponseForCourseList. That method refreshes both the shared courseList and the cache. A
 * tap goes through onChildClick, which enforces study order with judgeLearn or, for a course in
 * COURSE_STATE_4, checks remaining practice attempts through judgeTime before intentActivity opens
 * ExamActivity.
 */
package com.allenex.app.xiandishui.view.mycourse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.allenex.app.xiandishui.view.exams.activity.bean.MyExamTimeBean;
import com.allenex.app.xiandishui.view.exams.activity.bean.MyTimeBean;
import com.allenex.app.xiandishui.view.localcourse.view.ImageLoaderConfig;
import com.allenex.app.xiandishui.view.mycourse.adapter.MyCourseExpandAdapter;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.mycourse.bean.MyAllCourse;
import com.allenex.app.xiandishui.view.mycourse.bean.MyCourse;
import com.allenex.app.xiandishui.view.mycourse.db.MyCourseDB;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.allenex.app.xiandishui.widget.EmptyViewLayout;
import com.allenex.app.xiandishui.widget.SelectYearPopupwindow.SelectYearPopwindow;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshBase;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import static com.allenex.app.xiandishui.view.exams.common.Constants.EXAM_TAG_ABILITY;

public class MyCourseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ExpandableListView>, ExpandableListView.OnChildClickListener,MyCourseExpandAdapter.MyclassLearnListener {
    /**
     * Built in initData over courseList. Every reload refills courseList in place and then calls
     * notifyDataSetChanged on this adapter.
     */
    private MyCourseExpandAdapter mCourseAdapter;
    private PullToRefreshExpandableListView myclass_expanble_lv;
    private EmptyViewLayout mEmptyLayout;
    /**
     * Latest course data parsed from the server reply. The same object is also the row written to
     * MyCourseDB.
     */
    private MyAllCourse myAllCourse;
    /**
     * Cached row for the current user and year. checkDB replaces it with a MyAllCourse re-parsed
     * from the row's stored raw JSON body, and offline or failed loads read from it.
     */
    private MyAllCourse myAllCourseDbInfo;
    private MyCourseDB myCourseDB;
    private String userId;
    /**
     * Course groups shown by the list. It is only changed with clear and addAll, so the list
     * object given to the adapter stays the same.
     */
    private ArrayList<MyCourse> courseList;
    /**
     * Course last tapped. judgeTime sends its ID to the server, and getResponseForCourse and
     * intentActivity read and update it after the reply arrives.
     */
    private Course course;
    private SelectYearPopwindow selectYearPopwindow;
    private ArrayList<YearInfo> yearList;
    /**
     * Selected year. It starts as an empty YearInfo and is re-read from SharedPrefHelper whenever
     * a saved value exists, so most methods see the persisted choice.
     */
    private YearInfo currYear;
    private ImageView top_title_right;
    private TextView top_title_year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDB must run before initView and initData, because initData builds the adapter over
        // courseList and reads currYear. initView must run before initData too, because initData
        // uses the list view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycourse_activity);
        ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE); // 初始化ImageLoader，便于加载中读取显示网络图片
        initDB();
        initView();
        initContrl();
        initData();

    }

    private void initDB(){
        myCourseDB = new MyCourseDB(this);
        userId = SharedPrefHelper.getInstance().getUserId();
        yearList = new ArrayList<>();
        currYear = new YearInfo();
        String yearNow = SharedPrefHelper.getInstance().getCurYear();
        // With no saved year, currYear stays an empty YearInfo and nothing is looked up in the
        // cache here.
        if (!yearNow.isEmpty()){
            currYear = JSON.parseObject(yearNow,YearInfo.class);
            myAllCourseDbInfo = myCourseDB.findByUserIdAndYear(userId,currYear.getYearName());
        }
        String listYears = SharedPrefHelper.getInstance().getYearList();
        if (!listYears.isEmpty()){
            yearList.clear();
            // The saved year list is JSON. It replaces the empty list, and the popup draws its
            // choices from it.
            yearList = (ArrayList<YearInfo>) JSON.parseArray(listYears,YearInfo.class);
        }
        courseList = new ArrayList<>();
    }

    private void checkDB() {
        String currentYear = SharedPrefHelper.getInstance().getCurYear();
        if (!currentYear.isEmpty()){
            // Refreshes currYear before the lookup, so the cache row matches the year just chosen
            // in the popup.
            currYear = JSON.parseObject(SharedPrefHelper.getInstance().getCurYear(),YearInfo.class);
        }
        myAllCourseDbInfo = myCourseDB.findByUserIdAndYear(userId, currYear.getYearName());
        if (myAllCourseDbInfo != null) {
            // The row's allDta holds the raw reply body saved in getResponseForCourseList. Parsing
            // it rebuilds the full MyAllCourse with its course type list.
            myAllCourseDbInfo = JSON.parseObject(myAllCourseDbInfo.getAllDta(), MyAllCourse.class);
        }
    }

    /**
     * 获取学习课程列表
     */
    private void getResponseForCourseList(String response) {
        try {
            dismissProgressDialog();
            // Clears the tap guard, because a fresh list may change which courses can be opened.
            isClick = false;
            myclass_expanble_lv.onRefreshComplete();
            BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
            if (baseBean == null) {
                setErrorData();
            } else {
                // Code 1 is success and 9 means the account logged in elsewhere. Any other code, a
                // null bean, or an exception falls back to setErrorData and the cache.
                switch (baseBean.getResult().getCode()) {
                    case 1:
                        mEmptyLayout.showContentView();
                        String body = baseBean.getBody().toString();
                        myAllCourse = JSON.parseObject(body, MyAllCourse.class);
                        courseList.clear();
                        courseList.addAll(myAllCourse.getCourseTypeList());
                        // Empty groups are dropped before display so no header appears without
                        // children.
                        deleteEmptyList();
                        MyAllCourse newMyAllCourse = new MyAllCourse();
                        // This is the same object as myAllCourse, tagged with user, year and the
                        // raw body so checkDB can rebuild it later.
                        newMyAllCourse = myAllCourse;
                        newMyAllCourse.setUserId(userId);
                        newMyAllCourse.setCurrYear(currYear.getYearName());
                        newMyAllCourse.setAllDta(body);
                        // 删除该用户下原有课程列表
                        MyAllCourse dbMyAllCourse = myCourseDB.findByUserIdAndYear(userId, currYear.getYearName());
                        // Deleting before inserting keeps at most one cached row per user and
                        // year, as far as this class writes them.
                        if (dbMyAllCourse != null) {
                            myCourseDB.delete(dbMyAllCourse);
                        }
                        // 重新添加课程列表
                        myCourseDB.insert(newMyAllCourse);// 从服务器获取
                        // 更新课程列表
                        mCourseAdapter.notifyDataSetChanged();
                        // 设置学习课程折叠情况
                        setAllCollapsed();
                        break;
                    case 9:// 帐号在其他地方登录了
                        showLoginOtherPlace();
                        break;
                    default:
                        setErrorData();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setErrorData();
        }
    }

    /**
     * 删除本地数据为空的章
     */
    private void deleteEmptyList() {
        // Stepping i back after a removal keeps the next entry from being skipped. For example,
        // with groups [A(empty), B(empty), C], removing A at index 0 shifts B to index 0. i-- plus
        // the loop's i++ checks index 0 again, so B is removed too and only C remains.
        for (int i = 0; i < courseList.size(); i++) {
            if (courseList.get(i).getCourseList().isEmpty()) {
                courseList.remove(i);
                i--;
            }
        }
    }

    public void initContrl() {
        // Child clicks are also wired in initView. This adds the pull-to-refresh hook, which
        // reloads through onRefresh.
        myclass_expanble_lv.getRefreshableView().setOnChildClickListener(this);
        myclass_expanble_lv.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        // 标题
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_text).text(getResources().getText(R.string.myclass_title));
        top_title_right = (ImageView) aq.id(R.id.top_title_right).clicked(this).visible().getView();
        top_title_year = aq.id(R.id.top_title_year).clicked(this).visible().getTextView();

        // The pull-to-refresh wrapper. getRefreshableView gives the inner ExpandableListView that
        // holds the adapter and the click listeners.
        myclass_expanble_lv = (PullToRefreshExpandableListView) aq.id(R.id.myclass_expanble_lv).clicked(this).getView();
        myclass_expanble_lv.setScrollingWhileRefreshingEnabled(true);
        myclass_expanble_lv.getRefreshableView().setGroupIndicator(null);//去除展开的箭头
        myclass_expanble_lv.getRefreshableView().setOnChildClickListener(this);
        // The year popup opens anchored to the right title icon. Its item clicks go to
        // onItemClickListener.
        selectYearPopwindow = new SelectYearPopwindow(this,top_title_right,top_title_right,onItemClickListener);

        // The empty-state layout switches between content, the network error view (whose button
        // retries getData) and the "no course selected" view. The empty view's own button is
        // hidden.
        mEmptyLayout = new EmptyViewLayout(this,myclass_expanble_lv);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.app_view_error_allenex, null);
        ViewGroup dataError = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.error_empty, null);
        dataError.setVisibility(View.VISIBLE);
        ((TextView)dataError.findViewById(R.id.hint_tv)).setText("您还未选课，快去选课吧！");
        mEmptyLayout.setNetErrorView(viewGroup);
        mEmptyLayout.setDataEmptyView(dataError);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyButtonClickListener(emptyButtonClickListener);
        mEmptyLayout.setEmptyMessage("");
        mEmptyLayout.setShowEmptyButton(false);
    }


    public void setAllCollapsed() {
        // Despite the name, this expands every group. The group click listener below returns true,
        // which consumes header taps, so groups cannot be collapsed.
        for (int i = 0; i < mCourseAdapter.getGroupCount(); i++) {
            myclass_expanble_lv.getRefreshableView().expandGroup(i);
        }
        // 设置一级条目点击无效
        myclass_expanble_lv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return true;
            }
        });
    }

    private void setYearShow(){
        // A non-empty showYear label wins. Otherwise the yearName is shown with the suffix 年
        // appended.
        if(currYear.getShowYear() != null && !currYear.getShowYear().isEmpty()){
            top_title_year.setText(currYear.getShowYear());
        }else{
            top_title_year.setText(currYear.getYearName() + "年");
        }
    }

    @Override
    public void initData() {
        setViewInfo();
        // The last argument registers this activity as the adapter's learn-button callback,
        // myClassLearnListner.
        mCourseAdapter = new MyCourseExpandAdapter(this, courseList,true,this);
        myclass_expanble_lv.getRefreshableView().setAdapter(mCourseAdapter);
        setAllCollapsed();
        // onResume also calls getData, so data is requested from there as well.
        getData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_title_left:
                this.onBackPressed();
                break;
            case R.id.top_title_right:
                // Both the icon and the year text open the same popup with the current selection.
                selectYearPopwindow.showPop(yearList,currYear);
                break;
            case R.id.top_title_year:
                selectYearPopwindow.showPop(yearList,currYear);
                break;
            default:
                break;
        }
    }

    private int oldGroupPosition = -1;
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view,
                                int groupPosition, int childPosition, long id) {

        // isClick keeps a second tap from starting another launch or request while one is pending.
        // It is reset on every direct outcome, by the handler replies, and in onResume.
        myclass_expanble_lv.setEnabled(false);
        if (!isClick) {
            isClick = true;
            // 保存当前学期的通过成绩
            SharedPrefHelper.getInstance().setPassScore(currYear.getPracticePassScore());

            course = courseList.get(groupPosition).getCourseList().get(childPosition);
            // A course in COURSE_STATE_4 goes to the practice check. isClick stays set until the
            // server reply is handled.
            if (courseList.get(groupPosition).getCourseList().get(childPosition).getCourseState().equals(Constants.COURSE_STATE_4)) {
                judgeTime();
            } else if (currYear.getStudyNextPrerequisite().equals("1")||courseList.get(groupPosition).getCourseList().get(childPosition).getCourseState().equals(Constants.COURSE_STATE_3)) {
                Intent intent = new Intent(this, PlayActivity.class);
                String courseString = JSON.toJSONString(courseList.get(groupPosition).getCourseList().get(childPosition));
                intent.putExtra("course", courseString);
                startActivity(intent);
                isClick = false;
            } else {
                // Otherwise study order applies. judgeLearn returns the first unfinished course.
                // The tap plays only if there is none or it is the tapped course; a pending
                // practice or another unfinished course shows a message instead.
                Course learningCourse = judgeLearn();
                if (learningCourse == null) {
                    Intent intent = new Intent(this, PlayActivity.class);
                    String courseString = JSON.toJSONString(courseList.get(groupPosition).getCourseList().get(childPosition));
                    intent.putExtra("course", courseString);
                    startActivity(intent);
                    isClick = false;
                } else if (learningCourse.getCourseID().equals(courseList.get(groupPosition).getCourseList().get(childPosition).getCourseID())) {
                    Intent intent = new Intent(this, PlayActivity.class);
                    String courseString = JSON.toJSONString(courseList.get(groupPosition).getCourseList().get(childPosition));
                    intent.putExtra("course", courseString);
                    startActivity(intent);
                    isClick = false;
                } else if (learningCourse.getCourseState().equals(Constants.COURSE_STATE_4)) {
                    showAppMsg("请您先完成随堂练习再听下一门课！");
                    isClick = false;
                } else {
                    showAppMsg("请先学完课程：" + learningCourse.getCwName());
                    isClick = false;
                }
            }
            myclass_expanble_lv.setEnabled(true);
        } else {
            myclass_expanble_lv.setEnabled(false);
        }
        // Always consumes the click, so the list does no default child handling.
        return true;
    }

    /**
     * 判断随堂练习是否能用
     */
    private void judgeTime() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showAppMsg(getResources().getString(R.string.net_error));
            myclass_expanble_lv.onRefreshComplete();
            dismissProgressDialog();
            isClick = false;
        } else {
            //请求接口
            String type = "3";
            // The Task id 10021 matches the handler case that passes the reply to
            // getResponseForCourse. The request sends the user, the year name, type "3" and the
            // tapped course ID.
            Task ts_message = new Task(10021, URLs.getExamTime(userId, currYear.getYearName(), type,course.getCourseID()));
            ApiClient.getData(ts_message, handler);
        }
    }

    /**
     * 判断是否学过
     */
    private Course judgeLearn() {
        // Scans groups and then children in list order and returns the first course in
        // COURSE_STATE_4 or COURSE_STATE_2, or null when there is none. The order of the list
        // therefore decides which course blocks the others.
        for (int i = 0; i < courseList.size(); i++) {
            for (int j = 0; j < courseList.get(i).getCourseList().size(); j++) {
                if (courseList.get(i).getCourseList().get(j).getCourseState().equals(Constants.COURSE_STATE_4) ||
                        courseList.get(i).getCourseList().get(j).getCourseState().equals(Constants.COURSE_STATE_2)) {
                    return courseList.get(i).getCourseList().get(j);
                }
            }
        }
        return null;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        getData();
    }

    private void setViewInfo() {
        String yearInfo = SharedPrefHelper.getInstance().getCurYear();
        // Same saved-year refresh as getData, so the title shows the persisted year before the
        // adapter is built.
        if (!yearInfo.isEmpty()) {
            currYear = JSON.parseObject(yearInfo, YearInfo.class);
        }
        setYearShow();
    }

    public void getData() {
        // The dialog is dismissed on every path: right away offline or unpaid, or by the reply
        // handlers otherwise.
        showProgressDialog(this);
        String yearNow = SharedPrefHelper.getInstance().getCurYear();
        if (!yearNow.isEmpty()) {
            currYear = JSON.parseObject(yearNow, YearInfo.class);
        }
        setYearShow();
        // Only a year with isPay equal to "1" loads courses. A missing or other value shows the
        // empty "no course selected" view.
        if(currYear.getIsPay() !=null && currYear.getIsPay().equals("1")){
            if (!NetworkUtil.isNetworkAvailable(this)) {// 无网络使用缓存
                checkDB();
                // Offline with no cache shows the network error view, whose button calls getData
                // again.
                if (myAllCourseDbInfo != null) {
                    courseList.clear();
                    courseList.addAll(myAllCourseDbInfo.getCourseTypeList());
                    deleteEmptyList();
                    mCourseAdapter.notifyDataSetChanged();
                    setAllCollapsed();
                    mEmptyLayout.showContentView();
                } else {
                    mEmptyLayout.showError();
                }
                myclass_expanble_lv.onRefreshComplete();
                dismissProgressDialog();
            } else {
                // The Task id 201 matches the handler case that passes the reply to
                // getResponseForCourseList.
                Task ts_message = new Task(201, URLs.getMyCourse(userId, currYear.getYearName()));
                ApiClient.getData(ts_message, handler);
            }
        }else{
            dismissProgressDialog();
            mEmptyLayout.showEmpty();
        }
    }

    private void setErrorData(){
        // Used after a failed or unusable reply. Unlike offline getData, a missing cache here
        // shows the empty view rather than the network error view.
        if (currYear.getIsPay() != null && currYear.getIsPay().equals("1")) {
            checkDB();
            if (myAllCourseDbInfo != null) {
                courseList.clear();
                courseList.addAll(myAllCourseDbInfo.getCourseTypeList());
                deleteEmptyList();
                mCourseAdapter.notifyDataSetChanged();
                setAllCollapsed();
                mEmptyLayout.showContentView();
            } else {
                mEmptyLayout.showEmpty();
            }
            myclass_expanble_lv.onRefreshComplete();
            dismissProgressDialog();
        }else{
            dismissProgressDialog();
            myclass_expanble_lv.onRefreshComplete();
            mEmptyLayout.showEmpty();
        }
    }

    /**
     * Rebuilds mEmptyLayout around the list with a caller-supplied empty view and button
     * visibility. The network error view and both listeners are set as in initView.
     */
    private void setErrorView(ViewGroup view,boolean isButton){
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.app_view_error_allenex, null);
        mEmptyLayout = new EmptyViewLayout(this,myclass_expanble_lv);
        mEmptyLayout.setNetErrorView(viewGroup);
        mEmptyLayout.setDataEmptyView(view);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyButtonClickListener(emptyButtonClickListener);
        mEmptyLayout.setEmptyMessage("");
        mEmptyLayout.setShowEmptyButton(isButton);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cases match the Task ids: 201 for the course list, 10021 for the practice check,
            // and 0 for a failed request. A failure resets the refresh, the dialog and the tap
            // guard, and then falls back to the cache.
            switch (msg.what) {
                case 201:// 查询所有课程列表
                    String response = (String) msg.obj;
                    getResponseForCourseList(response);
                    break;
                case 0:// 请求数据失败
                    myclass_expanble_lv.onRefreshComplete();
                    dismissProgressDialog();
                    setErrorData();
                    isClick = false;
                    break;
                case 10021://查询随堂练习是否可以用
                    String cResponse = (String) msg.obj;
                    getResponseForCourse(cResponse);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 未选课界面按钮点击效果
     */
    private View.OnClickListener emptyButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }
    };

    /**
     * 加载数据失败时的点击效果
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getData();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
            if(parent.getItemAtPosition(position) != null){
                // The clicked row is mapped by position into yearList, so the popup rows must
                // follow yearList's order.
                currYear = yearList.get(position);
                setYearShow();
                // Saved before getData runs, because getData reloads currYear from
                // SharedPrefHelper and would otherwise restore the old year.
                SharedPrefHelper.getInstance().setCurYear(JSON.toJSONString(currYear));
                selectYearPopwindow.dissmissPop();
                showProgressDialog(MyCourseActivity.this);
                // Raises a flag in shared preferences so other screens that read it know the year
                // changed.
                SharedPrefHelper.getInstance().setMainIsUpdate(true);
                getData();
            }
        }
    };

    private boolean isClick = false;

    @Override
    public void myClassLearnListner(int ciPosition,int cPosition) {
        Intent intent = new Intent(this, PlayActivity.class);
        String courseString = JSON.toJSONString(courseList.get(cPosition).getCourseList().get(ciPosition));
        intent.putExtra("course", courseString);
        startActivity(intent);
    }

    private void getResponseForCourse(String response) {
        try{
            dismissProgressDialog();
            myclass_expanble_lv.onRefreshComplete();
            BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
            if (baseBean == null) {
                isClick = false;
            } else {
                // On success only the first result entry is used. Its num is parsed as an integer,
                // and a value above zero copies its courseIDS onto course before the exam opens.
                // Any parse failure, or an exception from reading an empty list, goes to the
                // catch, which resets the dialog, the refresh and isClick.
                switch (baseBean.getResult().getCode()) {
                    case 1:// 成功
                        String body = baseBean.getBody().toString();
                        MyTimeBean myTimeBean = JSON.parseObject(body, MyTimeBean.class);
                        List<MyExamTimeBean> myExamTimeBeans = myTimeBean.getResultList();
                        if(myExamTimeBeans == null){
                            isClick = false;
                            break;
                        }else{
                            // A num of zero or less means no practice attempts are left, so the
                            // course stays closed.
                            if(Integer.valueOf(myExamTimeBeans.get(0).getNum())>0){
                                course.setCourseIDS(myExamTimeBeans.get(0).getCourseIDS());
                                // isClick is not reset on this path. onResume clears it when the
                                // user returns from the exam.
                                intentActivity();
                            }else{
                                showAppMsg("您已使用完随堂练习次数，本门课程不计入学分，请重新选课学习！");
                                isClick = false;
                            }
                        }
                        break;
                    case 9:// 帐号在其他地方登录了
                        showLoginOtherPlace();
                        isClick = false;
                        break;
                    default:
                        isClick = false;
                        break;
                }
            }
        }catch (Exception e){
            dismissProgressDialog();
            myclass_expanble_lv.onRefreshComplete();
            isClick = false;
            e.printStackTrace();
        }
    }

    private void intentActivity(){
        SharedPrefHelper.getInstance().setExaminationTittle("随堂练习");
        SharedPrefHelper.getInstance().setExamTag(EXAM_TAG_ABILITY);
        // The year name is parsed as an integer for the exam id, so it must be numeric or valueOf
        // throws.
        SharedPrefHelper.getInstance().setExamId(Integer.valueOf(currYear.getYearName()));
        SharedPrefHelper.getInstance().setMainTypeId(3);
        Intent intent = new Intent(this, ExamActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cwCode",course.getCwCode());
        bundle.putString("ppID", SharedPrefHelper.getInstance().getPartnerPeriodID());
        bundle.putString("examYear",currYear.getYearName());//考试年
        bundle.putString("ccID",SharedPrefHelper.getInstance().getCcID());//活动id
        bundle.putString("examType","2");//考试类型
        bundle.putString("paperUsed","3");//试卷类型
        bundle.putString("courseID",course.getCourseID());
        // Without courseIDS, the value sent as examRule, no exam opens and the tap guard is
        // released. The bundle built above is simply dropped.
        if(course.getCourseIDS() == null || course.getCourseIDS().isEmpty()){
            isClick = false;
            return;
        }
        bundle.putString("examRule",course.getCourseIDS());
        bundle.putString("quesSource","0");
        // Concatenating with an empty string turns the pass score into the String the bundle
        // expects.
        bundle.putString("passScore", currYear.getPracticePassScore()+"");
        bundle.putString("examTime", currYear.getPracticeExamMinutes());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the guard and reloading on every resume frees taps left pending by the exam
        // path and shows progress made in PlayActivity or ExamActivity.
        isClick = false;
        getData();
    }
}
