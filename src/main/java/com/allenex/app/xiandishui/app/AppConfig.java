/*
 * Starts a video download for the current user. It records the video as waiting in the download
 * table, queues a DownloadTask on DownloadTaskManager, and starts a DownloadTaskManagerThread only
 * when AppContext's isStart flag shows no download loop running.
 */
package com.allenex.app.xiandishui.app;

import android.content.Context;

import com.allenex.app.xiandishui.download.DownloadTask;
import com.allenex.app.xiandishui.download.DownloadTaskManager;
import com.allenex.app.xiandishui.download.DownloadTaskManagerThread;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.view.play.db.CourseWareDB;

/**
 * 应用级配置与操作（单例）
 */
public class AppConfig {
    private static AppConfig appConfig;

    /**
     * The context argument is not kept; one shared instance is created on the first call.
     */
    public static synchronized AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        return appConfig;
    }

    /**
     * 下载一个视频：记为等待下载（课件和课程的 JSON 取本地课件表中的，没有时用传入的），
     * 加入下载队列，下载线程没有运行时启动它
     */
    public void download(CourseWare cw) {
        String userId = SharedPrefHelper.getInstance().getUserId();
        Context context = AppContext.getApp();
        // Looks up the stored courseware by user, course, video id and year, so the JSON saved
        // with the record comes from the local table when a row exists.
        CourseWare stored = new CourseWareDB(context).find(userId, cw.getCourseId(), cw.getVideoID(), cw.getYears());
        new DownloadDB(context).saveWaiting(userId, stored != null ? stored : cw);
        // The task takes its ids and video URL from the passed-in cw, not from the stored copy.
        DownloadTaskManager.getInstance().addDownloadTask(new DownloadTask(cw.getCourseId(), cw.getYears(), cw.getVideoID(), cw.getVideoUrl()));
        // When isStart is already 1, no new thread is started and the task just stays in the
        // manager's queue.
        if (AppContext.getInstance().isStart == 0) {
            new Thread(new DownloadTaskManagerThread(context)).start();
        }
    }
}
