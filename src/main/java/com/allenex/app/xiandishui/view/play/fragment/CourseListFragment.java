/*
 * Shows the video list of the course being played inside PlayActivity and forwards clicks back to
 * it. setCourseListData may arrive before the views exist, so the list is kept in pendingData and
 * applied in onCreateView. A Handler registered with AppContext takes the list's messages: what 1
 * plays the item at index arg1, what 2 runs the offline-download check for that item, and any
 * other value just refreshes the rows. The long-click check reads the download percentage from
 * DownloadDB and offers offline playback only for partly downloaded videos.
 */
package com.allenex.app.xiandishui.view.play.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.app.AppContext;
import com.allenex.app.xiandishui.download.DownloadTask;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.play.adapter.CourseListAdapter;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.view.play.db.CourseWareDB;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放界面上的列表Fragment
 */
public class CourseListFragment extends Fragment {
    private ListView listView;

    private PlayActivity playActivity;

    /**
     * After data arrives, this refers to the very list passed to setCourseListData, so the
     * adapter, the handler and refreshStudyTime all index the same items.
     */
    private List<CourseWare> arrayList = new ArrayList<CourseWare>();
    private RelativeLayout relativeLayout_loadingBody;

    private LinearLayout linearLayout_loading;
    private LinearLayout linearLayout_error;
    private CourseListAdapter courseListAdapter;

    private CourseWareDB courseWareDB;
    private YearInfo currentYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DownloadDB(getActivity());
        courseWareDB = new CourseWareDB(getActivity());
        // Parsed once. refreshStudyTime relies on its year name to find the stored row.
        currentYear = JSON.parseObject(SharedPrefHelper.getInstance().getCurYear(), YearInfo.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arrayList = new ArrayList<CourseWare>();
        View view = inflater.inflate(R.layout.play_courselist_fragment, container, false);

        // Registered globally so other code can post list messages here. onDestroy clears it only
        // while it is still this fragment's handler, so a newer fragment's registration survives.
        AppContext.getInstance().setHandler(handler);
        listView = (ListView) view.findViewById(R.id.courselist_fragment_lv);
        relativeLayout_loadingBody = (RelativeLayout) view.findViewById(R.id.courselist_fragment_loading_body_rl);
        linearLayout_loading = (LinearLayout) view.findViewById(R.id.courselist_fragment_loading_body_ll);
        linearLayout_error = (LinearLayout) view.findViewById(R.id.courselist_fragment_error_body_rl);

        // The host must be a PlayActivity, or this cast throws.
        playActivity = (PlayActivity) getActivity();
        if (pendingData != null) {
            // cwCode and years are not read by setCourseListData, so null is passed for them.
            setCourseListData(pendingData, null, null);
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppContext.getInstance().getHandler() == handler) {
            AppContext.getInstance().setHandler(null);
        }
    }

    /**
     * 设置课程下的视频数据
     *
     * @param courseListData
     * @param cwCode
     * @param years
     */
    public void setCourseListData(List<CourseWare> courseListData, String cwCode, String years) {
        // The views exist only after onCreateView; data that arrives earlier is kept and set
        // from there.
        pendingData = courseListData;
        // This view is non-null only after onCreateView, so it marks whether the list can be shown
        // now.
        if (relativeLayout_loadingBody != null) {
            relativeLayout_loadingBody.setVisibility(View.GONE);
            arrayList = courseListData;
            courseListAdapter = new CourseListAdapter(arrayList, playActivity, handler);
            // Searches for the index of the video now playing, and the last match wins. For
            // example, with IDs A, B, C and B playing, the position is 1. With no match it stays
            // at -1 and no row is marked.
            int position = -1;
            for (int i = 0; i < courseListData.size(); i++) {
                // Needs a non-null playing CourseWare and a non-null videoID on every item.
                if (courseListData.get(i).getVideoID().equals(playActivity.getPlayingCW().getVideoID())) {
                    position = i;
                }
            }
            //设置当前播放的位置
            courseListAdapter.setPlayPotision(position);
            listView.setAdapter(courseListAdapter);
        }
    }

    public void notifyPlayStatusChange() {
        // Call only after setCourseListData has built the adapter.
        courseListAdapter.notifyDataSetChanged();
    }

    public void setLoadDataError() {
        linearLayout_loading.setVisibility(View.GONE);
        linearLayout_error.setVisibility(View.VISIBLE);
    }

    private List<CourseWare> pendingData;
    private List<DownloadTask> datas = new ArrayList<DownloadTask>();
    private DownloadDB db;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {// 播放
                courseListAdapter.setPlayPotision(msg.arg1);
                // arg1 is an index into arrayList, matching the position the adapter reports.
                CourseWare courseWare = arrayList.get(msg.arg1);

                playActivity.playVedio(courseWare);
                courseListAdapter.notifyDataSetChanged();
                // 无网络、未在播放且非本地播放时提示
                if (!NetworkUtil.isNetworkAvailable(playActivity) && !playActivity.isPlaying() && !playActivity.isPlayLocalNow) {
                    DialogManager.showMsgDialog(getActivity(),
                            getResources().getString(R.string.dialog_message_vedio),
                            getResources().getString(R.string.dialog_title_vedio),
                            "确定");
                }
            } else if (msg.what == 2) {
                onLongClickCheckDownload(arrayList.get(msg.arg1));
            } else {
                if (null != courseListAdapter) {
                    courseListAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    private void onLongClickCheckDownload(CourseWare cw) {
        db.getState(SharedPrefHelper.getInstance().getUserId(), cw.getCourseId(), cw.getYears(), cw.getVideoID());
        // The state read on the line above is discarded. Only the percentage decides what happens.
        int percent = db.getPercent(SharedPrefHelper.getInstance().getUserId(), cw.getCourseId(), cw.getYears(), cw.getVideoID());
        // Offline playback is offered for 80–99%. For example, 85 shows the dialog, while 79 or
        // 100 do nothing.
        if(percent >= 80 && percent < 100) {
            // Paused first so playback doesn't run behind the dialog.
            playActivity.pauseVideo();
            DialogManager.showNormalDialog(playActivity,"该视频可离线观看，是否进行离线观看？", "","在线观看","离线观看",new DialogManager.CustomDialogCloseListener() {
                @Override
                public void yesClick() {
                    // When the same video is already playing from a local file, it just resumes.
                    // Otherwise playback switches to local and restarts.
                    if (playActivity.getPlayingCW().getVideoID().equals(cw.getVideoID())) {
                        if (playActivity.isPlayLocalNow) {
                            playActivity.startVideo();
                        } else {
                            playActivity.setIsPlayFromLocal(true);
                            playActivity.startPlayVideo(cw);
                        }
                    } else {
                        playActivity.setIsPlayFromLocal(true);
                        playActivity.startPlayVideo(cw);
                    }
                    Toast.makeText(playActivity, "离线观看", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void noClick() {
                    // Online playback needs a network. Without one, only the warning dialog
                    // appears and the video stays paused.
                    if (NetworkUtil.isNetworkAvailable(playActivity)) {
                        if (playActivity.getPlayingCW().getVideoID().equals(cw.getVideoID())) {
                            // The same video playing from a local file is restarted through
                            // startPlayVideo. If it is already online, it just resumes.
                            if (playActivity.isPlayLocalNow) {
                                playActivity.startPlayVideo(cw);
                            } else {
                                playActivity.startVideo();
                            }
                        } else {
                            playActivity.startPlayVideo(cw);
                        }
                    } else {
                        DialogManager.showMsgDialog(getActivity(),
                                getResources().getString(R.string.dialog_message_vedio),
                                getResources().getString(R.string.dialog_title_vedio),
                                "确定");
                    }
                }
            });
        }

    }

    /**
     * Ignored until the adapter exists.
     */
    public void setPlayPosition(int position) {
        if (null != courseListAdapter) {
            courseListAdapter.setPlayPotision(position);
        }
    }

    public void refreshStudyTime(String videoId) {
        // Without a stored row the list keeps the study time it shows.
        CourseWare courseWare = courseWareDB.find(SharedPrefHelper.getInstance().getUserId(), playActivity.getPlayingCW().getCourseId(), videoId, currentYear.getYearName());
        for (int i = 0; i < arrayList.size(); i++) {
            if(courseWare != null && arrayList.get(i).getVideoID().equals(videoId)) {
                arrayList.get(i).setEffectiveStudyTime(courseWare.getEffectiveStudyTime());
            }
        }

        // Refreshes every row, even when no item changed.
        courseListAdapter.notifyDataSetChanged();
    }

}
