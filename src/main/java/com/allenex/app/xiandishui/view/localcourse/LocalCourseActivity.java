/*
 * Lists the courses downloaded for the signed-in user in the selected year, reading them from
 * DownloadDB into courseList, which the adapter renders. The selected year and the year list are
 * stored in SharedPrefHelper as JSON, and picking a year in the popup saves it back and reloads.
 * Tapping the offline bar enters an edit mode (isShowCheck) in which taps toggle each Course's
 * check flag, the select-all and delete labels track the count, and deleting removes checked rows
 * from courseList and the database. getData is the one reload path, called on create, resume,
 * pull-to-refresh, year change and each DownloadEvent.
 */
package com.allenex.app.xiandishui.view.localcourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.app.BaseActivity;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.event.DownloadEvent;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.localcourse.adapter.LocalCourseAdapter;
import com.allenex.app.xiandishui.view.localcourse.view.ImageLoaderConfig;
import com.allenex.app.xiandishui.view.mycourse.MyCourseActivity;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.mycourse.bean.MyCourse;
import com.allenex.app.xiandishui.view.mycourse.utils.CommenUtil;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.allenex.app.xiandishui.widget.EmptyViewLayout;
import com.allenex.app.xiandishui.widget.SelectYearPopupwindow.SelectYearPopwindow;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshBase;
import com.allenex.app.xiandishui.widget.pulltorefreshlistview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地课程
 *
 */

public class LocalCourseActivity extends BaseActivity {

    private PullToRefreshListView local_course_list;
    private LocalCourseAdapter localCourseAdapter;
    private DownloadDB downloadDB;

    /**
     * Passed to LocalCourseAdapter at construction; getCourseListData clears and refills this same
     * instance rather than assigning a new list, and selection state lives in each Course's check
     * flag.
     */
    private ArrayList<Course> courseList;
    private ArrayList<MyCourse> list;

    private LinearLayout localcourse_bottom_ll;
    private LinearLayout localcourse_lixian_tv;//离线观看
    private TextView localcourse_delete_tv;
    private TextView localcourse_cancel_tv;
    private TextView top_title_year;
    private LinearLayout content_ll;
    private EmptyViewLayout mEmptyLayout;
    private SelectYearPopwindow selectYearPopwindow;

    private String userId;
    private ArrayList<YearInfo> yearList; //年份列表
    /**
     * Starts as a blank YearInfo and is replaced whenever prefs hold a saved year; its year name
     * drives the database query and its isPay value decides whether the list can show at all.
     */
    private YearInfo currYear;//当前选中年份的对象
    private ImageView top_title_right;

    /**
     * True while in edit mode: list taps toggle selection instead of opening a course, and the
     * year title works as a cancel button.
     */
    private boolean isShowCheck = false;//是否显示选中


    /**
     * Order matters: initDB loads userId, currYear and courseList, initView builds the widgets and
     * mEmptyLayout, and initData binds the adapter and calls getData, which needs both. The
     * EventBus registration here pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoaderConfig.initImageLoader(LocalCourseActivity.this, Constants.BASE_IMAGE_CACHE);
        setContentView(R.layout.localcourse_activity);
        EventBus.getDefault().register(this);
        initDB();
        initView();
        initData();
    }

    /**
     * 初始化数据库
     **/
    private void initDB() {
        userId = SharedPrefHelper.getInstance().getUserId();
        list = new ArrayList<>();
        yearList = new ArrayList<>();
        currYear = new YearInfo();
        downloadDB = new DownloadDB(this);

        String yearNow = SharedPrefHelper.getInstance().getCurYear();
        // An empty string means nothing has been saved yet, so the blank default YearInfo is kept.
        if (!yearNow.isEmpty()) {
            currYear = JSON.parseObject(yearNow, YearInfo.class);
        }

        String listYears = SharedPrefHelper.getInstance().getYearList();
        if (!listYears.isEmpty()) {
            yearList.clear();
            yearList = (ArrayList<YearInfo>) JSON.parseArray(listYears, YearInfo.class);
        }
        // Fills courseList before initData hands it to the adapter, so the adapter is never built
        // with a null list.
        getCourseListData();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_text).text(getResources().getText(R.string.localcourse_title));
        // This icon also anchors the year popup created below, and its taps open that popup.
        top_title_right = (ImageView) aq.id(R.id.top_title_right).clicked(this).visible().getView();
        content_ll = (LinearLayout) aq.id(R.id.content_ll).clicked(this).visible().getView();
        localcourse_bottom_ll = (LinearLayout) aq.id(R.id.localcourse_bottom_ll).clicked(this).visible().getView();
        localcourse_lixian_tv = (LinearLayout) aq.id(R.id.localcourse_lixian_tv).clicked(this).visible().getView();

        local_course_list = (PullToRefreshListView) findViewById(R.id.local_course_list);
        // Multiple-choice mode matches the edit mode, where several rows can be checked at once.
        local_course_list.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        localcourse_delete_tv = aq.id(R.id.localcourse_delete_tv).clicked(this).visible().getTextView();
        localcourse_cancel_tv = aq.id(R.id.localcourse_cancel_tv).clicked(this).visible().getTextView();
        top_title_year = aq.id(R.id.top_title_year).clicked(this).visible().getTextView();

        // The popup reports the picked year through onItemClickListener.
        selectYearPopwindow = new SelectYearPopwindow(this, top_title_right, top_title_right, onItemClickListener);
        setErrorView();
    }

    private void getData() {
        // Rereads the saved year on every reload so a year chosen and saved elsewhere is picked up
        // here.
        String yearNow = SharedPrefHelper.getInstance().getCurYear();
        if (!yearNow.isEmpty()) {
            currYear = JSON.parseObject(yearNow, YearInfo.class);
        }
        // In edit mode the title is the cancel button; leaving edit mode shows the year again.
        if (!isShowCheck) {
            setYearShow();
        }

        showProgressDialog(this);
        // Only a year whose isPay is "1" shows downloads; any other value shows the error view.
        // Example: isPay "1" with no rows stored for that year shows the empty view instead of the
        // list.
        if (currYear.getIsPay().equals("1")) {
            getCourseListData();
            if (courseList.size() == 0) {
                mEmptyLayout.showEmpty();
                dismissProgressDialog();
            } else {
                localCourseAdapter.notifyDataSetChanged();
                dismissProgressDialog();
                mEmptyLayout.showContentView();
            }
        } else {
            dismissProgressDialog();
            mEmptyLayout.showError();
        }
    }

    private void getCourseListData() {
        // Queries by user id and year name; a null result leaves courseList empty rather than
        // null.
        List<Course> newCourseList = downloadDB.findCourses(userId, currYear.getYearName());
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        courseList.clear();
        if (newCourseList != null) {
            courseList.addAll(newCourseList);
        }
    }

    private void setYearShow() {
        // Falls back to the year name plus a 年 suffix when showYear is null or empty, so a year
        // named 2023 shows as 2023年.
        if (currYear.getShowYear() == null || currYear.getShowYear().isEmpty()) {
            top_title_year.setText(currYear.getYearName() + "年");
        } else {
            top_title_year.setText(currYear.getShowYear());
        }
    }

    @Override
    public void initData() {
        setYearShow();
        localCourseAdapter = new LocalCourseAdapter(this, courseList, isShowCheck);
        localCourseAdapter.setCourseClickListener(courseItemClickListener);
        local_course_list.setAdapter(localCourseAdapter);

        // Refresh is triggered only by pulling down from the top of the list.
        local_course_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        local_course_list.setOnItemClickListener(courseItemListener);
        local_course_list.setOnRefreshListener(onRefreshListener);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;
            case R.id.top_title_right:
                selectYearPopwindow.showPop(yearList, currYear);
                break;
            // Enters edit mode: the year title turns into a cancel button, and the year icon and
            // offline bar stay hidden until edit mode ends.
            case R.id.localcourse_lixian_tv:
                top_title_year.setText(getResources().getString(R.string.cancel));
                top_title_right.setVisibility(View.GONE);
                localcourse_lixian_tv.setVisibility(View.GONE);
                isShowCheck = true;
                localCourseAdapter.setShowCheckOrNot(true);
                localCourseAdapter.notifyDataSetChanged();
                break;
            case R.id.localcourse_cancel_tv:
                // Acts as a toggle: when every course is checked it clears them all, otherwise it
                // checks them all. With an empty list the count 0 equals the size 0, so
                // selectCancelAll runs.
                if (CommenUtil.getSelectedSize(courseList) == courseList.size()) {
                    selectCancelAll();
                } else {
                    selectAll();
                }
                break;
            case R.id.localcourse_delete_tv:
                List<Course> deleteCourseList = new ArrayList<Course>();
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i).isCheck()) {
                        deleteCourseList.add(courseList.get(i));
                    }
                }
                // Only a non-empty selection asks for confirmation; with nothing checked
                // deleteCourse runs at once and simply leaves edit mode.
                if (deleteCourseList.size() > 0) {
                    DialogManager.showNormalDialog(LocalCourseActivity.this, "您确定删除吗", "",
                            "", "", new DialogManager.CustomDialogCloseListener() {
                                @Override
                                public void yesClick() {
                                    deleteCourse();
                                }

                                @Override
                                public void noClick() {

                                }
                            });
                } else {
                    deleteCourse();
                }
                break;
            case R.id.top_title_year:
                // In edit mode the year title ends edit mode and clears all checks; otherwise it
                // opens the year popup just as the right icon does.
                if (isShowCheck) {
                    isShowCheck = false;
                    localCourseAdapter.setShowCheckOrNot(isShowCheck);
                    setYearShow();
                    top_title_right.setVisibility(View.VISIBLE);
                    localcourse_lixian_tv.setVisibility(View.VISIBLE);
                    selectCancelAll();
                } else {
                    selectYearPopwindow.showPop(yearList, currYear);
                }
                break;
            default:
                break;
        }
    }

    private void selectAll() {
        for (int i = 0; i < courseList.size(); i++) {
            courseList.get(i).setIsCheck(true);
        }
        localcourse_cancel_tv.setText(getResources().getString(R.string.cancel_all));
        // The delete label shows the full count, so five courses give 删除(5).
        localcourse_delete_tv.setText("删除(" + courseList.size() + ")");
        localCourseAdapter.notifyDataSetChanged();
    }

    private void selectCancelAll() {
        for (int i = 0; i < courseList.size(); i++) {
            courseList.get(i).setIsCheck(false);
        }
        localcourse_cancel_tv.setText(getResources().getString(R.string.select_all));
        localcourse_delete_tv.setText("删除");
        localCourseAdapter.notifyDataSetChanged();
    }

    /**
     * Removes checked courses from courseList in place, deletes them from the database, then
     * leaves edit mode and resets both labels.
     */
    private void deleteCourse() {
        List<Course> deleteCourseList = new ArrayList<Course>();
        for (int i = 0; i < courseList.size(); i++) {
            if (courseList.get(i).isCheck()) {
                deleteCourseList.add(courseList.get(i));
                // Removing at i shifts later rows down by one, so i steps back to re-check the row
                // that moved into slot i. With checks at indices 1 and 2, both get removed.
                courseList.remove(i);
                i--;
            }
        }
        if (deleteCourseList.size() > 0) {
            deleteDB(deleteCourseList);
        }

        isShowCheck = false;
        localCourseAdapter.setShowCheckOrNot(isShowCheck);
        setYearShow();
        top_title_right.setVisibility(View.VISIBLE);
        localcourse_lixian_tv.setVisibility(View.VISIBLE);
        localCourseAdapter.notifyDataSetChanged();

        localcourse_cancel_tv.setText(getResources().getString(R.string.select_all));
        localcourse_delete_tv.setText("删除");


        // Only the empty case switches layouts; a non-empty remainder stays on the content view
        // already shown.
        if(courseList.size()==0){
            mEmptyLayout.showEmpty();
        }
    }

    private void setErrorView() {
        // One inflated view serves as both the empty and the data-empty view, while the error view
        // gets its own layout and no retry button. This needs content_ll, so it runs at the end of
        // initView.
        ViewGroup dataEmpty = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.app_view_data_empty_allenex_localcaurse_ispay, null);

        ViewGroup dataError = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.app_view_data_empty_allenex_localcaurse, null);

        mEmptyLayout = new EmptyViewLayout(LocalCourseActivity.this, content_ll);

        mEmptyLayout.setEmptyView(dataEmpty);
        mEmptyLayout.setErrorView(dataError);
        mEmptyLayout.setDataEmptyView(dataEmpty);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyButtonClickListener(emptyButtonClickListener);
        mEmptyLayout.setEmptyMessage("");
        mEmptyLayout.setShowErrorButton(false);
    }

    /**
     * 删除数据库中选中的课程
     **/
    private void deleteDB(List<Course> deleteCourseList) {
        if (deleteCourseList.size() != 0) {
            // Deletion is scoped to the current user's id.
            downloadDB.deleteCourses(userId, deleteCourseList);
        }
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener emptyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens MyCourseActivity and then closes this screen via onBackPressed.
            Intent intent = new Intent(LocalCourseActivity.this, MyCourseActivity.class);
            startActivity(intent);
            onBackPressed();
        }
    };

    private LocalCourseAdapter.CourseItemClickListener courseItemClickListener = new LocalCourseAdapter.CourseItemClickListener() {
        @Override
        public void courseClick(int position) {

        }
    };

    //年份选择的监听事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getItemAtPosition(position) != null) {
                // Indexes yearList with the popup's position, so the popup must list the same
                // yearList, in the same order, that was passed to showPop.
                currYear = yearList.get(position);
                setYearShow();
                // Saves the choice as JSON so getData and later launches read it back, and sets
                // the main-update flag in prefs.
                SharedPrefHelper.getInstance().setCurYear(JSON.toJSONString(currYear));
                selectYearPopwindow.dissmissPop();
                showProgressDialog(LocalCourseActivity.this);
                SharedPrefHelper.getInstance().setMainIsUpdate(true);
                getData();
            }
        }
    };

    //课程选择的监听事件
    private AdapterView.OnItemClickListener courseItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id is used as the index into courseList for both toggling and opening.
            if (isShowCheck) {
                if (courseList.get((int) id).isCheck()) {
                    courseList.get((int) id).setIsCheck(false);
                } else {
                    courseList.get((int) id).setIsCheck(true);
                }
                // Labels follow the count: all checked shows cancel-all with the full count, none
                // shows plain 删除, and 2 of 5 checked shows 删除(2).
                int selectSize = CommenUtil.getSelectedSize(courseList);
                if (selectSize == courseList.size()) {
                    localcourse_cancel_tv.setText(getResources().getString(R.string.cancel_all));
                    localcourse_delete_tv.setText("删除(" + courseList.size() + ")");
                } else if (selectSize == 0) {
                    localcourse_cancel_tv.setText(getResources().getString(R.string.select_all));
                    localcourse_delete_tv.setText("删除");
                } else {
                    localcourse_cancel_tv.setText(getResources().getString(R.string.select_all));
                    localcourse_delete_tv.setText("删除" + "(" + selectSize + ")");
                }
                localCourseAdapter.notifyDataSetChanged();
            } else {
                // Either branch opens OffLineCourseActivity with the course's cwCode and the whole
                // Course serialized to JSON; a null serialization is sent as an empty string.
                if (courseList.get((int) id).getDownloadCount() == 1) {
                    Intent intent = new Intent(LocalCourseActivity.this, OffLineCourseActivity.class);
                    String courseString = JSON.toJSONString(courseList.get((int) id));
                    if (courseString == null) {
                        courseString = "";
                    }
                    intent.putExtra("courseId", courseList.get((int) id).getCwCode());
                    intent.putExtra("course", courseString);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LocalCourseActivity.this, OffLineCourseActivity.class);
                    String courseString = JSON.toJSONString(courseList.get((int) id));
                    if (courseString == null) {
                        courseString = "";
                    }
                    intent.putExtra("courseId", courseList.get((int) id).getCwCode());
                    intent.putExtra("course", courseString);
                    startActivity(intent);
                }
            }
        }
    };

    //刷新
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Ends the pull animation at once, because getData reads the database in the same call
            // and returns without waiting on anything.
            local_course_list.onRefreshComplete();
            // Resets both selection labels, but edit mode itself is left as it was.
            localcourse_cancel_tv.setText(getResources().getString(R.string.select_all));
            localcourse_delete_tv.setText(getResources().getString(R.string.delete));
            getData();
        }
    };

    /**
     * EventBus finds this handler by its method name and runs it on the main thread, so each
     * download event reloads the list from the database.
     */
    public void onEventMainThread(DownloadEvent downloadEvent) {
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen. On first launch this follows initData's own
        // getData, so the list loads twice.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no further DownloadEvent reaches an activity being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
