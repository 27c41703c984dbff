/*
 * Plays one lesson video at a time in a Vitamio VideoView, records how long it was watched, and
 * uploads those records. playVedio picks the start position from the lesson and the local
 * CourseWareDB row, then chooses either the local proxy address or the remote URL. play loads that
 * address, and onInfo starts playback and seeks once buffering ends. insertStudyLog turns each
 * watched span into a CwStudyLog row and updates the courseware and course detail rows. doSync
 * sends the pending rows, and the 302 branch of the shared handler settles them from the reply.
 * The handler is registered in AppContext between onCreate and onDestroy, and onCreateView must
 * run first because it creates the databases and views every other method uses.
 */
package com.allenex.app.xiandishui.view.play.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.util.DateUtil;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.util.UUIDUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.api.bean.BaseBean;
import com.allenex.app.xiandishui.app.AppContext;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.utils.CryptoUtil;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.play.bean.CourseDetail;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.view.play.bean.CwStudyLog;
import com.allenex.app.xiandishui.view.play.bean.ListenStr;
import com.allenex.app.xiandishui.view.play.bean.StudyLogError;
import com.allenex.app.xiandishui.view.play.bean.VideoStr;
import com.allenex.app.xiandishui.view.play.bean.YearStr;
import com.allenex.app.xiandishui.view.play.db.CourseDetailDb;
import com.allenex.app.xiandishui.view.play.db.CourseWareDB;
import com.allenex.app.xiandishui.view.play.db.CwStudyLogDB;
import com.allenex.app.xiandishui.view.setting.update.utils.NetWorkUtils;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps startTime as the millisecond position from which the current unrecorded span is counted;
 * every insertStudyLog call measures from it and then moves it forward.
 */
public class FragmentPlayer extends Fragment implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    private MediaController mediaController;
    public VideoView mVideoView;
    private CenterLayout centerLayout;
    private RelativeLayout all;
    /**
     * Public and also set through the DATA_POST_STARTTIME message, so other code can move the span
     * start, for example after a seek.
     */
    public long startTime = 0;

    private PlayActivity activity;
    /**
     * True once the one-time seek after loading has happened; later buffering ends then do not
     * jump back.
     */
    private boolean seekto;
    private static final int SWITCH_VIDEO = 1;
    private static final int OPEN_DIALOG = 13;
    private static final int POST_STUDYLOG = 14;
    private static final int SEEK_TO = 16;
    private static final int NETCHANGEPLAY = 44;
    /**
     * The address of the current video, either the local proxy m3u8 or the lesson's remote URL;
     * play refuses an empty value.
     */
    private String paths;

    private View view;
    CwStudyLog cwLog;
    private DownloadDB db;
    private String mYear;
    private String userCode;
    private Uri uri;
    private String courseId;
    /**
     * The position saved in onPause; the SEEK_TO branch uses it instead of startTime while isStart
     * is set.
     */
    private long reStartTime;
    private boolean isStart;
    private static final int PROGRESSBAR = 66;
    private ProgressBar pb;
    private static final int MSG_STUDY_LOG = 8;
    CourseDetailDb courseDetailDB;
    CourseWareDB courseWareDB;
    CwStudyLogDB cwStudyLogDB;
    public String createdTime;
    private String curriculumName;
    private CourseWare cw;
    public String userId;
    private static final int DATA_POST = 20001;
    private static final int DATA_POST_STARTTIME = 30001;
    /**
     * The batch sent by the latest doSync, rebuilt by getListenStr; the 302 branch uses it to
     * decide which rows to reset, so a second sync before a reply replaces the batch.
     */
    List<CwStudyLog> cwStudyLogList;

    /**
     * Arguments are only attached here; the lesson to play arrives later through playVedio or a
     * SWITCH_VIDEO message.
     */
    public static FragmentPlayer getInstance(Bundle args) {
        FragmentPlayer fragmentPlayer = new FragmentPlayer();
        fragmentPlayer.setArguments(args);
        return fragmentPlayer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exposes this handler app-wide so other components can post SWITCH_VIDEO, NETCHANGEPLAY
        // and the other codes; onDestroy clears it again.
        AppContext.getInstance().setPlayHandler(handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Vitamio.isInitialized(getActivity());
        view = inflater.inflate(R.layout.videobuffer, null);
        db = new DownloadDB(getActivity());
        activity = (PlayActivity) getActivity();
        // initStartTime must run before any playback, because playVedio and insertStudyLog use the
        // databases and the year, course and user keys it loads.
        initStartTime();
        initVideo();
        return view;
    }

    private void initVideo() {
        mVideoView = (VideoView) view.findViewById(R.id.buffer);
        mVideoView.setBackgroundColor(Color.parseColor("#394946"));
        Rect outRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int mWidth = outRect.width();
        int mHeight = outRect.height();
        // The portrait player takes a third of the visible frame minus 15 px; for a 1920 px tall
        // frame that is 1920 / 3 - 15 = 625 px, stored so the portrait branch of
        // onConfigurationChanged can restore it.
        CenterLayout.LayoutParams pp = new CenterLayout.LayoutParams(mWidth, mHeight / 3 - 15, 0, 0);
        mVideoView.setLayoutParams(pp);
        SharedPrefHelper.getInstance().setMiniScreenHight(mHeight / 3 - 15);
        centerLayout = (CenterLayout) view.findViewById(R.id.centerlayout);
        all = (RelativeLayout) view.findViewById(R.id.all);
        pb = (ProgressBar) view.findViewById(R.id.probar);
    }

    /**
     * Runs on the main thread and serves three sources: messages posted through AppContext, the
     * MediaController it is passed to, and ApiClient replies for the sync task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_VIDEO:
                    CourseWare courseWare = (CourseWare) msg.obj;
                    playVedio(courseWare);
                    break;
                case POST_STUDYLOG:
                    doSync();
                    break;
                // Posted by onInfo after the first buffering end: it resumes at the onPause
                // position when returning to the same lesson, otherwise at the computed startTime.
                case SEEK_TO:
                    if (isStart) {
                        mVideoView.seekTo(reStartTime);
                        isStart = false;
                    } else {
                        mVideoView.seekTo(startTime);
                    }
                    seekto = true;
                    break;
                case NETCHANGEPLAY:
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    }
                    break;
                case PROGRESSBAR:
                    pb.setVisibility(View.GONE);
                    break;
                // msg.obj is the end position in milliseconds as a Long; the span up to it is
                // logged, then the activity refreshes the shown play time of the current video.
                case DATA_POST:
                    long endTime = (Long) msg.obj;
                    insertStudyLog(endTime);
                    if (cw != null) {
                        activity.refreshPlayTime(cw.getVideoID());
                    }
                    break;
                case DATA_POST_STARTTIME:
                    startTime = (Long) msg.obj;
                    break;
                // Reply to the Task that doSync creates with id 302; msg.obj is the raw reply
                // text.
                case 302:
                    // 学习记录同步结果
                    BaseBean baseBean = null;
                    try {
                        baseBean = JSON.parseObject(msg.obj.toString(), BaseBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On success every log sent in this batch has watchedAt cleared so the same
                    // time is not uploaded again; an unreadable reply leaves them for the next sync.
                    if (baseBean != null && baseBean.getResult().getCode() == 1) {
                        LogUtils.d("同步成功！");
                        for (CwStudyLog cwStudyLog : cwStudyLogList) {
                            cwStudyLog.setWatchedAt(0);
                            cwStudyLogDB.update(cwStudyLog);
                        }
                    } else {
                        if (baseBean != null && baseBean.getBody() != null && baseBean.getBody().getJSONArray("errorList") != null) {
                            List<StudyLogError> studyLogErrors = JSON.parseArray(baseBean.getBody().getJSONArray("errorList").toString(), StudyLogError.class);
                            logs:
                            for (CwStudyLog cwStudyLog : cwStudyLogList) {
                                for (StudyLogError studyLogError : studyLogErrors) {
                                    // A log in errorList keeps its watchedAt for the next sync;
                                    // every other sent log was taken and ends with 0.
                                    if (cwStudyLog.getCurriculumId().equals(studyLogError.getCwCode()) &&
                                            cwStudyLog.getCwid().equals(studyLogError.getVideoID()) &&
                                            cwStudyLog.getUserId().equals(studyLogError.getUserCode())) {
                                        continue logs;
                                    }
                                }
                                cwStudyLog.setWatchedAt(0);
                                cwStudyLogDB.update(cwStudyLog);
                            }
                        }
                        LogUtils.d("同步失败！");
                    }
                    // Runs for every reply, including an unreadable one, so the next getListenStr
                    // starts a fresh batch.
                    cwStudyLogList.clear();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switching lessons: the open lesson's span must be logged while this.cw and startTime still
     * describe it, which is why the logging comes before both are replaced.
     */
    @SuppressWarnings("static-access")
    public void playVedio(CourseWare cw) {
        // seekto is cleared so the first buffering end of the new video seeks to the computed
        // start; the position saved in onPause is kept only for reloading the same video.
        seekto = false;
        // Uses reference equality, so only the exact CourseWare object passed again by onStart
        // keeps the resume-from-pause behaviour.
        isStart = isStart && cw == this.cw;
        // The local row is read before this.cw changes and gives both the locally saved last play
        // time and the video length used below.
        CourseWare courseW = courseWareDB.find(SharedPrefHelper.getInstance().getUserId(), cw.getCourseId(), cw.getVideoID(), cw.getYears());
        if (this.cw != null) {
            insertStudyLog(mVideoView.getCurrentPosition());
            mVideoView.stopPlayback();
            doSync();
        }
        startTime = 0;
        this.cw = cw;
        if (!TextUtils.isEmpty(this.cw.getVideoLastPlayTime())) {
            //1:从课件数据中拿起点
            startTime = Integer.valueOf(this.cw.getVideoLastPlayTime()) * 1000;
            if (courseW != null) {
                //拿本地的数据库
                String nativeWatchAt = courseW.getVideoLastPlayTime();
                if (!TextUtils.isEmpty(nativeWatchAt)) {
                    if (startTime < Integer.valueOf(nativeWatchAt) * 1000) {//播放起点小于本地保存的起点时取本地起点
                        startTime = Integer.valueOf(nativeWatchAt) * 1000;
                    }
                }
            }
        } else {
            //2:从本地数据库获取起点快速加载
            if (courseW != null) {
                String nativeWatchAt = courseW.getVideoLastPlayTime();
                if (!TextUtils.isEmpty(nativeWatchAt)) {
                    startTime = Integer.valueOf(nativeWatchAt) * 1000;
                }
            }
        }
        // If fewer than 15 s would remain, the video restarts; with a length of 160 s and a start
        // of 150000 ms, 160000 - 150000 = 10000 < 15000, so startTime becomes 0. This check runs
        // only when a local row exists.
        if (courseW != null) {
            //3:判断起点
            String totalTime = courseW.getVideoLen();
            if (!TextUtils.isEmpty(totalTime)) {
                long timeAll = Integer.valueOf(totalTime) * 1000;
                if (timeAll - startTime < 15000) {
                    startTime = 0;
                }
            }
        }
        pb.setVisibility(View.VISIBLE);
        mVideoView.setBackgroundColor(Color.parseColor("#394946"));
        // A completed download is played through the local proxy address built from user, course,
        // video and year.
        boolean flag = db.CheckIsDownloaded(SharedPrefHelper.getInstance().getUserId(), this.cw.getCourseId(), this.cw.getYears(), this.cw.getVideoID());
        if (!flag) {
            // isPlayFromLocal is a one-shot request from the activity. It uses the proxy address
            // even without a completed download and is reset here so the next lesson goes back to
            // the network rules.
            if (activity.isPlayFromLocal) {
                /**
                 * 获取本地视频地址
                 */
                paths = "http://localhost:12335/" + SharedPrefHelper.getInstance().getUserId() + "_" + this.cw.getCourseId() + "_" + this.cw.getVideoID() + "_" + this.cw.getYears() + "/video/vedio.m3u8";
                activity.isPlayFromLocal = false;
                activity.isPlayLocalNow = true;
                play(flag);

            } else {
                /**
                 * 如果本地没有欲播放的缓存文件
                 * 则根据网络状态进行播放
                 */
                activity.isPlayLocalNow = false;
                paths = this.cw.getVideoUrl();
                boolean isPlay = SharedPrefHelper.getInstance().getIsNoWifiDowanloadAndPlay();
                NetWorkUtils type = new NetWorkUtils(getActivity());
                // Type 0 shows a dialog and plays nothing. Type 1 plays at once. Type 2 plays at
                // once only when the getIsNoWifiDowanloadAndPlay preference is set, otherwise
                // after the user confirms. Any other type reaches no branch and leaves the
                // progress bar showing.
                if (type.getNetType() == 0) {
                    DialogManager.showMsgDialog(getActivity(),
                            getResources().getString(R.string.dialog_message_vedio),
                            getResources().getString(R.string.dialog_title_vedio),
                            "确定");
                    pb.setVisibility(View.GONE);
                } else {
                    if (type.getNetType() == 1) {
                        play(flag);
                    } else if (type.getNetType() == 2) {
                        if (!isPlay) {
                            DialogManager.showNormalDialog(getActivity(),
                                    getResources().getString(R.string.dialog_warnning_vedio),
                                    "提示",
                                    "取消",
                                    "确定",
                                    new DialogManager.CustomDialogCloseListener() {
                                        @Override
                                        public void yesClick() {
                                            play(flag);
                                        }

                                        @Override
                                        public void noClick() {
                                            pb.setVisibility(View.GONE);
                                        }
                                    });
                        } else {
                            play(flag);
                        }
                    }
                }
            }

        } else {
            /**
             * 如果本地存在并且已经下载完毕
             * 则直接播放
             */
            activity.isPlayLocalNow = true;
            paths = "http://localhost:12335/" + SharedPrefHelper.getInstance().getUserId() + "_" + this.cw.getCourseId() + "_" + this.cw.getVideoID() + "_" + this.cw.getYears() + "/video/vedio.m3u8";
            play(flag);
        }
    }

    /**
     * Only loads the address; playback begins when onInfo reports that buffering has ended.
     */
    @SuppressWarnings("static-access")
    private void play(boolean flag) {
        // A lesson without a video address is reported instead of loaded.
        if (TextUtils.isEmpty(paths)) {
            Toast.makeText(getActivity(), "视频数据错误", Toast.LENGTH_LONG).show();
            return;
        }
        // One controller is created per fragment and reused across lessons; it is given the
        // handler so it can post messages back to this fragment.
        if (mediaController == null) {
            mediaController = new MediaController(getActivity(), mVideoView, handler);
        }
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        // Tells the controller which lesson is loaded and whether it is a completed download.
        mediaController.setCourseWare(cw, flag);
        uri = Uri.parse(paths);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
    }

    @SuppressWarnings("static-access")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes full screen at the display size and stores that height for the
        // controller; portrait leaves full screen and returns to the height saved by initVideo.
        if (newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
            // 得到当前界面的装载比例
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int ScreenW = dm.widthPixels;
            int ScreenH = dm.heightPixels;
            if (mediaController != null) {
                mediaController.setHight_land();
                mediaController.setVisible();
            }
            SharedPrefHelper.getInstance().setFullScreenHight(ScreenH);
            CenterLayout.LayoutParams pp = new CenterLayout.LayoutParams(ScreenW, ScreenH, 0, 0);
            mVideoView.setLayoutParams(pp);
        } else if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 恢复当前界面尺寸
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int ScreenW = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            if (mediaController != null) {
                mediaController.setHight(SharedPrefHelper.getInstance().getMiniScreenHight());
                mediaController.setGone();
            }
            CenterLayout.LayoutParams pp = new CenterLayout.LayoutParams(ScreenW, SharedPrefHelper.getInstance().getMiniScreenHight(), 0, 0);
            mVideoView.setLayoutParams(pp);
        }
    }

    /**
     * Returns true for every info code, reporting each one as handled.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 只有在开始缓冲时才调用buffering
                // Pauses only if the video is playing, so buffering during a deliberate pause does
                // not show the progress bar.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    pb.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 只有再缓冲结束时才调用buffering
                // seekto is cleared by playVedio, so this posts SEEK_TO once per load; the handler
                // sets seekto, and later buffering ends skip the seek.
                if (!seekto) {
                    Message msg = Message.obtain();
                    msg.what = SEEK_TO;
                    handler.sendMessage(msg);
                }
                // While the activity's anti dialog is up, buffering completes without starting, so
                // playback stays paused until something else starts it.
                if (!activity.isAntiDialogShowing()) {
                    mVideoView.start();
                }
                pb.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        return true;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Hides the controller and forces portrait orientation.
     */
    public void onBack() {
        if (mediaController != null) {
            mediaController.setGone();
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initStartTime() {
        cwStudyLogDB = new CwStudyLogDB(getActivity());
        courseWareDB = new CourseWareDB(getActivity());
        courseDetailDB = new CourseDetailDb(getActivity());
        getParam();
    }

    /**
     * These values form the keys for reading and writing study logs. A missing current year or
     * missing "course" intent extra makes the chained parse calls fail here.
     */
    private void getParam() {
        YearInfo yearInfo = JSON.parseObject(SharedPrefHelper.getInstance().getCurYear(), YearInfo.class);
        mYear = yearInfo.getYearName();
        courseId = JSON.parseObject(getActivity().getIntent().getStringExtra("course"), Course.class).getCwCode();
        userCode = SharedPrefHelper.getInstance().getLoginUserCode();
        userId = SharedPrefHelper.getInstance().getUserId();
    }

    /**
     * isStart and reStartTime let onStart reload the same lesson and resume at this position
     * through SEEK_TO.
     */
    @Override
    public void onPause() {
        isStart = true;
        reStartTime = mVideoView.getCurrentPosition();
        super.onPause();
        mVideoView.pause();
        insertStudyLog(reStartTime);
        // A sync is attempted only once playback has passed the start.
        if (mVideoView != null && mVideoView.getCurrentPosition() > 0) {
            doSync();
        }
    }

    /**
     * Reloading reruns playVedio with the same object, so isStart survives and the paused position
     * wins over the computed start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isStart && cw != null) {
            playVedio(cw);
        }
    }

    /**
     * Synchronized because handler messages and lifecycle callbacks both call it, and each call
     * reads and then moves startTime. An endTime of 0 means the current position.
     */
    public synchronized void insertStudyLog(long endTime) {
        if (mVideoView != null) {

            if (endTime == 0) {
                endTime = mVideoView.getCurrentPosition();
            }
            LogUtils.d("jumpTime方法 startTime=" + startTime);
            // Nothing is recorded when the end is not after startTime, for example after seeking
            // backwards; startTime is then left as it was.
            if (endTime - startTime > 0) {
                if (cw.getEffectiveStudyTime() == null || "".equals(cw.getEffectiveStudyTime())) {
                    cw.setEffectiveStudyTime("0");
                }
                // One stored log per user, video, year and course; it is updated if present,
                // otherwise created.
                cwLog = cwStudyLogDB.query(userCode, cw.getVideoID(), mYear + "", courseId);
                if (cwLog == null) {
                    cwLog = new CwStudyLog();
                    cwLog.setCwid(cw.getVideoID());
                    cwLog.setCwName(cw.getVideoName());
                    cwLog.setCurriculumId(courseId);
                    if (curriculumName != null) {
                        cwLog.setCurriculumName(curriculumName);
                    }
                    if (mYear != null) {
                        cwLog.setmYear(mYear);
                    }
                    cwLog.setStartTime(startTime);
                    cwLog.setEndTime(endTime);
                    cwLog.setStatus(1);
                    cwLog.setUserId(userCode);
                    cwLog.setTotalTime(mVideoView.getDuration());
                    createdTime = DateUtil.getCurrentTimeInString();
                    cwLog.setCreatedTime(createdTime);
                    cwLog.setLastUpdateTime(DateUtil.getCurrentTimeInString());
                    // Watched time is capped so effective study time never exceeds the video
                    // length. With a length of 600 s, an effective time of 550 s and a span of
                    // 80000 ms, 550000 + 80000 >= 600000, so watchedAt is 50000 and the effective
                    // time becomes 600.
                    if (((Integer.valueOf(cw.getEffectiveStudyTime()) * 1000) + endTime - startTime) >= (Integer.valueOf(cw.getVideoLen()) * 1000)) {
                        cwLog.setWatchedAt((Integer.valueOf(cw.getVideoLen()) * 1000) - Integer.valueOf(cw.getEffectiveStudyTime()) * 1000);
                        cwLog.setNativeWatcheAt((Integer.valueOf(cw.getVideoLen()) - Integer.valueOf(cw.getEffectiveStudyTime())) * 1000);
                        cw.setEffectiveStudyTime(Integer.valueOf(cw.getVideoLen()) + "");
                    } else {
                        cwLog.setWatchedAt(endTime - startTime);
                        cwLog.setNativeWatcheAt(endTime - startTime);
                        // Seconds are added from separately truncated positions: a start of 1500
                        // ms and an end of 4200 ms add 4 - 1 = 3 s, although the span is 2700 ms.
                        cw.setEffectiveStudyTime((Integer.valueOf(cw.getEffectiveStudyTime()) + (endTime / 1000 - startTime / 1000)) + "");
                    }
                    // The next span starts from the current position, so the same time is not
                    // counted twice.
                    startTime = mVideoView.getCurrentPosition();
                    cwStudyLogDB.insert(cwLog);

                } else {
                    LogUtils.d("startTime=" + startTime);
                    if (endTime == 0) {
                        endTime = mVideoView.getCurrentPosition();
                    }
                    LogUtils.d("endTime=" + endTime);
                    // Same cap as for a new log; effectiveStudyTime already holds the unsynced
                    // watchedAt, so only the rest of the video is added to the stored log.
                    if ((Integer.valueOf(cw.getEffectiveStudyTime()) * 1000 + (endTime - startTime)) >= (Integer.valueOf(cw.getVideoLen()) * 1000)) {
                        cwLog.setWatchedAt(cwLog.getWatchedAt() + (Integer.valueOf(cw.getVideoLen()) * 1000) - Integer.valueOf(cw.getEffectiveStudyTime()) * 1000);
                        cwLog.setNativeWatcheAt(cwLog.getNativeWatcheAt() + (Integer.valueOf(cw.getVideoLen()) - Integer.valueOf(cw.getEffectiveStudyTime())) * 1000);
                        cw.setEffectiveStudyTime(Integer.valueOf(cw.getVideoLen()) + "");
                    } else {
                        // Adds the span to the watched time still waiting for upload, which the
                        // 302 branch resets to 0 once the server takes it.
                        cwLog.setWatchedAt(cwLog.getWatchedAt() + (endTime - startTime));
                        cwLog.setNativeWatcheAt(cwLog.getNativeWatcheAt() + (endTime - startTime));
                        cw.setEffectiveStudyTime((Integer.valueOf(cw.getEffectiveStudyTime()) + (endTime / 1000 - startTime / 1000)) + "");
                    }
                    cwLog.setLastUpdateTime(DateUtil.getCurrentTimeInString());
                    cwLog.setEndTime(endTime);
                    // The row stores the span that was just logged, before startTime moves on to
                    // the current position.
                    cwLog.setStartTime(startTime);
                    startTime = mVideoView.getCurrentPosition();
                    cwStudyLogDB.update(cwLog);
                }
                // The last play time is saved in seconds; an end of 95400 ms is stored as 95, and
                // playVedio reads this value back for the next load.
                CourseWare courseWare = courseWareDB.find(SharedPrefHelper.getInstance().getUserId(), courseId, cw.getVideoID(), cw.getYears());
                cw.setVideoLastPlayTime(endTime / 1000 + "");
                cw.setEffectiveStudyTime(cw.getEffectiveStudyTime());
                if (courseWare != null) {
                    courseWare.setVideoLastPlayTime(cw.getVideoLastPlayTime() + "");
                    courseWare.setEffectiveStudyTime(cw.getEffectiveStudyTime());
                    courseWareDB.update(courseWare);
                }
                CourseDetail courseDetail = courseDetailDB.find(userId, courseId);
                if (courseDetail != null) {
                    // Marks this video as the course's last played one in the course detail row.
                    courseDetail.setCwLastPlayVideo(cw.getVideoID());
                    courseDetailDB.update(courseDetail);
                }
            }
        }
    }

    /**
     * Does nothing when offline, or when the built payload holds no video entries, that is when no
     * study log was found to send.
     */
    private void doSync() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            String listenStr = getListenStr();
            if (listenStr.contains("videoDtos")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("deviceType", "1");
                params.put("app", "com.allenex.app.jxjy");
                params.put("appName", "da-jxjy-app");
                params.put("version", "1.0.0");
                params.put("uniqueId", UUIDUtil.getDeviceUUID(getActivity()));
                params.put("mobileAccessToken", SharedPrefHelper.getInstance().getAccessToken());
                params.put("listenStr", listenStr);
                // The signature is computed over every parameter already in the map, so it has to
                // be added last.
                params.put("sign", CryptoUtil.sign(params));
                // Id 302 makes the reply come back to the handler's 302 branch.
                Task task = new Task(302, URLs.studyLogSync(), params);
                ApiClient.saveData(task, handler);
            }
        }
    }

    /**
     * Builds the upload payload and, as a side effect, fills cwStudyLogList with the same rows so
     * the reply can be matched to them.
     */
    private String getListenStr() {
        String userCode = SharedPrefHelper.getInstance().getLoginUserCode();
        ListenStr listenStr = new ListenStr();
        listenStr.setUserCode(userCode);
        cwStudyLogList = new ArrayList<>();
        List<YearStr> yearStrs = new ArrayList<>();
        List<CwStudyLog> cwStudyLogs = cwStudyLogDB.queryByUserId(userCode);
        // With no rows from the user query, the user's most recently updated log is sent alone.
        if (cwStudyLogs == null || cwStudyLogs.isEmpty()) {
            CwStudyLog cwStudyLog = cwStudyLogDB.queryByUserIdLastUpdateTime(userCode);
            if (cwStudyLog != null) {
                cwStudyLogs.add(cwStudyLog);
            }
        }
        HashMap<String, Integer> map = new HashMap<>();
        for (CwStudyLog cwStudyLog : cwStudyLogs) {
            cwStudyLogList.add(cwStudyLog);
            // Groups logs by year plus course id: logs (Y, A, v1), (Y, A, v2) and (Y, B, v3) yield
            // two YearStr entries, A with two videos and B with one. The map records which groups
            // already exist.
            if (map.containsKey("" + cwStudyLog.getmYear() + cwStudyLog.getCurriculumId())) {
                VideoStr videoStr = new VideoStr();
                videoStr.setCreatedTime(cwStudyLog.getCreatedTime());
                videoStr.setLastUpdateTime(cwStudyLog.getLastUpdateTime());
                // The server gets seconds: watchedAt becomes listenTime and the end position
                // becomes nowPlayingTime.
                videoStr.setListenTime(cwStudyLog.getWatchedAt() / 1000);
                videoStr.setNowPlayingTime(cwStudyLog.getEndTime() / 1000);
                videoStr.setVideoID(cwStudyLog.getCwid());
                for (YearStr yearStr : yearStrs) {
                    if (yearStr.getCwCode().equals(cwStudyLog.getCurriculumId())
                            && yearStr.getYear().equals(cwStudyLog.getmYear())) {
                        yearStr.getVideoDtos().add(videoStr);
                        map.put("" + cwStudyLog.getmYear() + cwStudyLog.getCurriculumId(), map.get("" + cwStudyLog.getmYear() + cwStudyLog.getCurriculumId()) + 1);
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
                map.put("" + cwStudyLog.getmYear() + cwStudyLog.getCurriculumId(), 1);
            }
            listenStr.setListenDtos(yearStrs);
        }
        String listen = JSON.toJSONString(listenStr);
        LogUtils.d("listenStr=" + listen);
        return listen;
    }

    /**
     * Drops the controller messages still pending, stops the video and unregisters the handler, so
     * later posts through AppContext no longer reach this destroyed fragment.
     */
    @SuppressWarnings("static-access")
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaController != null) {
            mediaController.mHandler.removeMessages(OPEN_DIALOG);
            mediaController.mHandler.removeMessages(POST_STUDYLOG);
            mediaController.mHandler.removeMessages(MSG_STUDY_LOG);
        }
        mVideoView.stopPlayback();
        AppContext.getInstance().setPlayHandler(null);
    }
}
