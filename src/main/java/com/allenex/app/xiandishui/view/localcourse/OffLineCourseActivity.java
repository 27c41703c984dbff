/*
 * Shows the courseware a user has downloaded for one course in the current year, lets the user
 * swipe a row to delete its download record, and opens the player on tap. onCreate runs initDB
 * (intent extras, user id, saved year, database helpers), then initView (title bar, list, year
 * popup, empty views), then initData, which binds an adapter to the shared courseList and loads
 * it. getData rebuilds courseList in place from the two databases and refreshes the adapter. It
 * runs on first load, on every onResume and on each DownloadEvent posted through EventBus, which
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.allenex.app.xiandishui.view.localcourse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.app.BaseActivity;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.event.DownloadEvent;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.localcourse.adapter.LocalCourseAdapter;
import com.allenex.app.xiandishui.view.localcourse.adapter.OfflineSwipeAdapter;
import com.allenex.app.xiandishui.view.localcourse.view.ImageLoaderConfig;
import com.allenex.app.xiandishui.view.mycourse.bean.MyCourse;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.view.play.db.CourseWareDB;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.allenex.app.xiandishui.widget.EmptyViewLayout;
import com.allenex.app.xiandishui.widget.SelectYearPopupwindow.SelectYearPopwindow;
import com.allenex.app.xiandishui.widget.swipe.SwipeMenu;
import com.allenex.app.xiandishui.widget.swipe.SwipeMenuCreator;
import com.allenex.app.xiandishui.widget.swipe.SwipeMenuItem;
import com.allenex.app.xiandishui.widget.swipe.SwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OffLineCourseActivity extends BaseActivity {

    private SwipeMenuListView offline_list;
    private ImageView top_title_right;
    private ArrayList<YearInfo> yearList;

    /**
     * Year filter passed to both database queries in getCourseWareList; it starts as a blank
     * YearInfo and is replaced by the saved year when one exists.
     */
    private YearInfo currYear;
    private SelectYearPopwindow selectYearPopwindow;

    private EmptyViewLayout mEmptyLayout;
    private LocalCourseAdapter localCourseAdapter;
    private ArrayList<MyCourse> list;
    private DownloadDB downloadDB;
    private CourseWareDB courseWareDB;
    /**
     * Backing list of the swipe adapter; it is only cleared, filled and trimmed in place, so the
     * adapter created in initData keeps seeing the same instance.
     */
    private ArrayList<CourseWare> courseList;
    private String userId;
    private String courseId;
    /**
     * Course JSON from the intent, forwarded unchanged to PlayActivity.
     */
    private String courseString;
    private OfflineSwipeAdapter offlineSwipeAdapter;
    private SwipeMenuCreator creator;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x3f:
                    String tag = (String) msg.obj;
                    break;
            }
        }

    };

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


        }
    };

    private View.OnClickListener emptyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            showAppMsg("显示kong");
        }

    };
    /**
     * Year popup callback: position is used directly as an index into yearList, the list handed to
     * showPop, and null items are ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (adapterView.getItemAtPosition(position) != null) {
                Toast.makeText(OffLineCourseActivity.this, "年份点击", Toast.LENGTH_SHORT).show();
                currYear = yearList.get(position);
                selectYearPopwindow.dissmissPop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the image loader with its cache directory before any list rows are built.
        ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
        setContentView(R.layout.localcourse_offline_activity);
        // Registered here for download events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Order matters: initDB creates courseList, the databases and currYear used by initData,
        // and initView creates offline_list and the swipe creator that initData attaches.
        initDB();
        initView();
        initData();
    }

    /**
     * 初始化数据库
     **/
    private void initDB() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and courseId is then passed to
        // both queries as is.
        courseId = intent.getStringExtra("courseId");
        courseString = intent.getStringExtra("course");
        courseList = new ArrayList<>();
        userId = SharedPrefHelper.getInstance().getUserId();
        list = new ArrayList<>();
        yearList = new ArrayList<>();
        currYear = new YearInfo();
        downloadDB = new DownloadDB(this);
        courseWareDB = new CourseWareDB(this);
        String yearNow = SharedPrefHelper.getInstance().getCurYear();
        // The year is saved as JSON; with an empty string currYear keeps the blank YearInfo
        // created above.
        if (!yearNow.isEmpty()) {
            currYear = JSON.parseObject(yearNow, YearInfo.class);
        }

    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_text).text(getResources().getText(R.string.localcourse_title));
        // The right title icon starts invisible but is still wired to onClick, where it opens the
        // year popup.
        top_title_right = (ImageView) aq.id(R.id.top_title_right).clicked(this).invisible().getView();
        offline_list = (SwipeMenuListView) aq.id(R.id.offline_list).visible().getView();
        // Only builds the creator; initData attaches it to the list.
        createSwipe();
        // The popup is anchored to the right title icon and reports picks to onItemClickListener.
        selectYearPopwindow = new SelectYearPopwindow(this, top_title_right, top_title_right, onItemClickListener);

        //初始化
        mEmptyLayout = new EmptyViewLayout(this, offline_list);
        ViewGroup noNetworkView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.app_view_error_allenex, null);
        ViewGroup courseRecordIntroduceEmptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.app_view_data_empty_allenex, null);
        mEmptyLayout.setNetErrorView(noNetworkView);
        mEmptyLayout.setDataEmptyView(courseRecordIntroduceEmptyView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyButtonClickListener(emptyButtonClickListener);
    }

    private void createSwipe() {

        // Called for each row's menu; it adds a single item, so the delete button has menu index
        // 0.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff,
                        0, 0)));
                // 75 dp converted to pixels, e.g. 150 px at density 2.0.
                deleteItem.setWidth(dp2px(75));
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }
        };
    }


    @Override
    public void initData() {
        offlineSwipeAdapter = new OfflineSwipeAdapter(this, courseList);
        offline_list.setAdapter(offlineSwipeAdapter);
        offline_list.setMenuCreator(creator);
        changSwipe();
        getData();
    }

    /**
     * Reload and redraw; on first launch this runs twice, from initData and then from onResume.
     */
    private void getData() {
        getCourseWareList();
        offlineSwipeAdapter.notifyDataSetChanged();
    }


    private void changSwipe() {
        offline_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        deleteCourse(position);
                        break;
                    case 1:
                        courseList.remove(position);
                        offlineSwipeAdapter.notifyDataSetChanged();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        offline_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OffLineCourseActivity.this, PlayActivity.class);
                intent.putExtra("course", courseString);
                // The tapped row's video ID tells the player which courseware to open.
                intent.putExtra("courseWareId", courseList.get(position).getVideoID());
                startActivity(intent);
            }
        });

        // set SwipeListener
        offline_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        offline_list.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {

            }

            @Override
            public void onMenuClose(int position) {

            }
        });

    }


    /**
     * The record is deleted using the row's object before the row is removed from the list; when
     * the last row goes, the screen closes.
     */
    private void deleteCourse(int position) {
        deleteDBDta(courseList.get(position));
        courseList.remove(position);
        offlineSwipeAdapter.notifyDataSetChanged();
        if (courseList.size() == 0) {
            onBackPressed();
        }
    }


    /**
     * 删除数据库内的缓存
     */
    private void deleteDBDta(CourseWare courseWare) {
        // Deletion is scoped to the current user's download records.
        downloadDB.deleteCourseWare(userId, courseWare);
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
        }
    }

    private int dp2px(int dp) {
        // applyDimension returns a float and the cast truncates: 75 dp at density 1.5 gives 112.5,
        // returned as 112.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    /**
     * 查询当前课程的所有已下载内容  用于展示
     */
    private void getCourseWareList() {
        // Keeps only courseware rows whose video ID also appears in the download records. Rows
        // follow the download list's order: downloads A, B with courseware B, C, A give A, B. A
        // download ID listed twice adds its courseware twice, and if either query returns null the
        // list stays empty.
        List<CourseWare> downloadCourseList = downloadDB.findCourseWares(courseId, userId, currYear.getYearName());
        List<CourseWare> newCourseList = courseWareDB.queryByYearAndCourseId(userId, courseId, currYear.getYearName());
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        // Cleared before refilling so repeated reloads do not stack duplicates.
        courseList.clear();
        if (downloadCourseList != null && newCourseList != null) {
            for (int i = 0; i < downloadCourseList.size(); i++) {
                for (int j = 0; j < newCourseList.size(); j++) {
                    if (downloadCourseList.get(i).getVideoID().equals(newCourseList.get(j).getVideoID())) {
                        courseList.add(newCourseList.get(j));
                    }
                }
            }

        }
    }


    /**
     * EventBus delivers this on the main thread, so the adapter can be refreshed directly.
     */
    public void onEventMainThread(DownloadEvent downloadEvent) {
        getData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before destruction so no further events reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
